/*
 * Callbacks for the picture source a user picks: camera or album.
 */
package com.belbebex.edit;

public interface IQfavPicSelectPresenter {

    public void onCameraChosen();

    public void onAlbumChosen();

}
