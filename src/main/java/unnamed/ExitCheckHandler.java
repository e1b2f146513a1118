/*
 * Polls once a second until the app reports it is ready to exit, then destroys the app interface
 * and kills the current process. The app interface holds a pending-exit counter that each retry
 * increments, and that counter limits the polling.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belbebex.QfavAppInterface;
import com.tencent.mobileqq.app.utils.CrowdLogCat;
import com.tencent.qphone.base.util.QLog;

public class ExitCheckHandler extends Handler {
	final QfavAppInterface app;
	
	public ExitCheckHandler(QfavAppInterface qai,Looper looper){
		super(looper);
		this.app=qai;
	}
	
	@Override
	public void handleMessage(Message msg) {
		CrowdLogCat.getInstance().log(this,"tFL/v7pHo52hFFYthXOsTt3LxmoOlnv5vI/BSFLLtEbczmhv+6C7vEMZrpj+v9aDlKa+oHB4I+2GnUBMAAgFkDmxKsTt78pxLsIarWCOlUc=",0);
		super.handleMessage(msg);
		// retried once a second while fewer than 60 checks have been made
		if(msg.what==1)
        { 
        	// Exit happens only while the counter is below 60. Once it reaches 60, neither branch
        	// runs and nothing is rescheduled, so polling stops without exiting.
        	if(QfavAppInterface.isReadyToExit(app) && QfavAppInterface.getPendingExits(app)<60)
        	{
        		app.onDestroy();
        		android.os.Process.killProcess(android.os.Process.myPid());
        	}
        	else if(QfavAppInterface.getPendingExits(app) < 60)
        	{
        		QLog.d("belbebex", 1, "continue waiting to exit: "+QfavAppInterface.getPendingExits(app));
        		QfavAppInterface.incrementPendingExits(app);
        		sendEmptyMessageDelayed(1, 1000);
        	}
        }
	}

}
