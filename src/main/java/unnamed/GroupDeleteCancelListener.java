/*
 * Cancel-button handler for the dialog that GroupListListenerImpl.onGroupDeleteRequested builds.
 * Clicking it only records the event through PreciseLogCat_raven, so the activity's result and
 * group list stay unchanged. The outer listener is held but never read here.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.mobileqq.PreciseLogCat_raven;

class GroupDeleteCancelListener implements DialogInterface.OnClickListener
{
    final GroupListListenerImpl outer;
    
    GroupDeleteCancelListener(final GroupListListenerImpl outer) {
        this.outer = outer;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51Mgvyg0UBcx25+uMen1EbYnrsaQkSWU6QwG8oGFYaAobky/m0HJNoBiD7gMlUp8alSWgUOoqY2xkU7s5C9DQi622TodkGREt+a2VWoWaLSbO1EB3tSVoFP7C4Q6aOdGHr0svt9ZFo9s0hX9kSWex3Lq+dgv4Y57By3X4TfcuK1m5fjzEvkCY/JdWap9UPeOcqYKzerrNYoZEj9H8wC6MOoonaMhpUKdsWzOip/v45d9+9wUqWPCyYe9hqXjWiCvL9Ev2tIFXLwkT46vBcORxAzFQi+gooJmv68j8FIUsu0RomfRuZwvjoA");
    }
}
