/*
 * Supplies the note source, provider and style a color-note controller needs.
 */
package unnamed;

public interface ColorNoteDeps {
    public ColorNoteSource getNoteSource();

    public ColorNoteProvider getNoteProvider();

    public ColorNoteStyle getExtraSource();
}
