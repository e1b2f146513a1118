/*
 * Lets the user write a note for a voice favorite. With "bEdit", onCreate loads the favorite with
 * id "lId", shows its audio note and remembers it in mOldNote; without it, the screen builds a new
 * favorite from "pttPath", "duration" and "bAAC". onClick handles both title buttons: the left one
 * closes, and the right one either saves a changed note as a draft of the existing favorite and
 * returns "note", or creates and adds the new audio favorite. onCreate must run first, since
 * onClick reads mInputEdit.
 */
package com.belbebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belbebex.data.FavoriteData;
import com.belbebex.edit.QfavEditHelper;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.protocal.VelneliaMessageHelper;
import com.belbebex.util.FavoriteFactory;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.mobileqq.text.QQTextBuilder;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavHelper;
import cooperation.belbebex.QfavReport;
import cooperation.belbebex.QfavUtil;

public class AddPttFavActivity
  extends AbsFavoriteActivity
  implements View.OnClickListener
{
  private static final String TAG = AddPttFavActivity.class.getSimpleName();
  private TextView mInputEdit;
  /**
   * Stays null unless an edit loaded a summary, and null makes any note count as changed.
   */
  private String mOldNote = null;
  
  public void onClick(View view)
  {
    if (view.getId() == this.leftView.getId())
    {
      super.finish();
      return;
    }
    if (view.getId() != this.rightViewText.getId()) {
      return;
    }
    String note = this.mInputEdit.getText().toString();
    if (getIntent().getBooleanExtra("bEdit", false))
    {
      long id = getIntent().getLongExtra("lId", -1L);
      // Without a valid id, the screen closes with no result set.
      if (id != -1L)
      {
        FavoriteData favoriteData = this.app.getFavoriteService().getAt(id, false);
        // An unchanged note skips the draft write but still returns RESULT_OK with the note.
        if ((this.mOldNote == null) || (!this.mOldNote.equals(note)))
        {
          QfavEditHelper.copyDataToDraft(favoriteData);
          VelneliaCommonMessage.CollectionFullInfo draftsInfo = favoriteData.getDraftsInfo();
          // The draft's collection is rebuilt from favoriteData and its audio note replaced with
          // the typed text. Content bytes are merged in next; if they cannot be parsed, the draft
          // is saved without them.
          draftsInfo.collection.set(VelneliaMessageHelper.buildCollection(favoriteData, true));
          draftsInfo.collection.summary.audio_summary.note.set(this.mInputEdit.getText().toString());
          if (favoriteData.getCollectionContent() != null) {
            try
            {
              draftsInfo.content.mergeFrom(favoriteData.getCollectionContent().toByteArray());
            }
            catch (InvalidProtocolBufferMicroException e)
            {
              e.printStackTrace();
            }
          }
          favoriteData.setDraftsInfo(draftsInfo);
          this.app.getFavoriteService().modifyFav(favoriteData);
          QfavHelper.a(QfavBaseActivity.sActivityForPrompt, null, true, null, true);
        }
        setResult(RESULT_OK, new Intent().putExtra("note", note));
      }
      super.finish();
      return;
    }
    // Type 9 when "bAAC" is true, else 4.
    int type = getIntent().getBooleanExtra("bAAC", false) ? 9 : 4;
    FavoriteData favoriteData = FavoriteFactory.createFavoriteData(this.app, type, -1L, 2L, getIntent().getLongExtra("custom_group_id", 0L));
    String pttPath = getIntent().getStringExtra("pttPath");
    // A missing recording path shows a message and keeps the screen open.
    if (TextUtils.isEmpty(pttPath))
    {
      QfavUtil.a(this, 2131691991, 1);
      return;
    }
    long duration = getIntent().getLongExtra("duration", 0L);
    // A duration of 0 or less, or a false result from newAudio, adds nothing and leaves the screen
    // open. The long duration is cast to int for newAudio.
    if ((duration > 0L) && (FavoriteFactory.newAudio(favoriteData, pttPath, (int)duration, note)))
    {
      // hasNote is 1 for any non-empty note and 0 otherwise.
      int hasNote = ((!TextUtils.isEmpty(note)) && (note.length() > 0)) ? 1 : 0;
      QfavReport.a(this.app, "User_NewFav", 4, 0, 0, hasNote, "", "");
      if (QLog.isColorLevel()) {
        QLog.i("belbebex", 2, TAG + ": ptt [" + pttPath + ", len=" + duration + "]");
      }
      this.app.getFavoriteService().addNewFavorite(favoriteData, false, true, true);
      QfavHelper.a(QfavBaseActivity.sActivityForPrompt, null, true, null, true);
      super.finish();
    }
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    super.setContentView(2131428468);
    super.setTitle(2131689649);
    getWindow().setBackgroundDrawable(null);
    getWindow().setSoftInputMode(20);
    this.mInputEdit = ((TextView)findViewById(2131233395));
    this.mInputEdit.setEditableFactory(QQTextBuilder.b);
    if (getIntent().getBooleanExtra("bEdit", false))
    {
      setTitle(2131697218);
      FavoriteData favoriteData = null;
      long id = getIntent().getLongExtra("lId", -1L);
      if (id != -1L) {
        favoriteData = this.app.getFavoriteService().getAt(id, false);
      }
      if (favoriteData == null)
      {
        finish();
        return;
      }
      VelneliaCommonMessage.CollectionSummary summary = favoriteData.getCollectionSummary();
      if (summary != null)
      {
        String oldNote = summary.audio_summary.note.get();
        this.mOldNote = oldNote;
        this.mInputEdit.setText(oldNote);
      }
    }
    else
    {
      setTitle(2131689652);
    }
    findViewById(2131235364).setVisibility(View.INVISIBLE);
    findViewById(2131234496).setVisibility(View.INVISIBLE);
    setLeftButton(2131690374, this);
    setRightButton(2131691989, this);
  }
}
