package unnamed;

/**
 * Chinese to spelling resolver.
 */
public interface SpellingResolver
{
    /**
     * fullPinyin selects full spelling over initials; callers treat null as unresolvable input.
     */
    public String resolve(String input, boolean fullPinyin);
}
