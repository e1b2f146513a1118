package com.belbebex.ipc;

import android.os.Bundle;
import android.util.SparseArray;

import com.belbebex.ipc.handler.AddFavHandler;
import com.belbebex.ipc.handler.DownloadThumbHandler;
import com.belbebex.ipc.handler.GetFavListHandler;
import com.belbebex.ipc.handler.WifiReuploadHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Qfav Remote Proxy 分发类，将remote命令分发给理应受理此命令的处理类
 */
public class QfavRemoteProxyDispatcher {

	public interface IRemoteCommandHandler {
		/**
		 * 如该处理类应该处理这条命令，则进行相关操作，并返回true，否则返回false
		 * 
		 * @param commandId 命令的ID，公共命令是0，和具体类相关的命令由命令处理类自行定义
		 * @param data 前逻辑和命令的ID绑定的传入参数
		 * @return true 如命令已被处理 false 如不需处理此命令
		 */
		boolean handleRemoteCommand(int commandId, Bundle data);
	}

	/**
	 * Handlers are kept per command id. The handlers under id 0 receive every command.
	 */
	private SparseArray<List<IRemoteCommandHandler>> mRemoteCommandHandlerArray = new SparseArray<List<IRemoteCommandHandler>>();

	public QfavRemoteProxyDispatcher() {
		// Commands 1 to 4 are served from construction on.
		registerRemoteCommandHandler(1,
				new WifiReuploadHandler());
		registerRemoteCommandHandler(2, new GetFavListHandler());
		registerRemoteCommandHandler(3, new DownloadThumbHandler());
		registerRemoteCommandHandler(4, new AddFavHandler());
	}

	/**
	 * 注册Remote Command处理类
	 * 
	 * @param commandId 命令的ID
	 * @param handler 命令处理类的实例
	 * @return true 如注册成功 false 如失败
	 */
	public boolean registerRemoteCommandHandler(int commandId, IRemoteCommandHandler handler) {
		boolean ret = false;

		List<IRemoteCommandHandler> handlers = mRemoteCommandHandlerArray.get(commandId);
		if (handlers == null) {
			handlers = new ArrayList<IRemoteCommandHandler>();
			mRemoteCommandHandlerArray.put(commandId, handlers);
		}

		// Registering an equal handler twice for one id is rejected and returns false.
		if (!handlers.contains(handler)) {
			handlers.add(handler);
			ret = true;
		}

		return ret;
	}

	/**
	 * 反注册Remote Command处理类
	 * 
	 * @param commandId 命令的ID
	 * @param handler 命令处理类的实例
	 * @return true 如反注册成功 false 失败
	 */
	public boolean unregisterRemoteCommandHandler(int commandId, IRemoteCommandHandler handler) {
		boolean ret = false;

		List<IRemoteCommandHandler> handlers = mRemoteCommandHandlerArray.get(commandId);
		// The list stays in the array, possibly empty, after its last handler is removed.
		if (handlers != null && handlers.contains(handler)) {
			handlers.remove(handler);
			ret = true;
		}

		return ret;
	}

	/**
	 * 分发Remote Proxy 调用
	 * 
	 * @param commandId 命令的ID
	 * @param data 传递的参数
	 */
	public void dispatchRemoteProxy(int commandId, Bundle data) {
		// Id-specific handlers run first, then the id-0 handlers. Every handler runs and return
		// values are ignored.
		List<IRemoteCommandHandler> handlers = mRemoteCommandHandlerArray.get(commandId);
		if (handlers != null) {
			for (IRemoteCommandHandler handler : handlers) {
				handler.handleRemoteCommand(commandId, data);
			}
		}

		handlers = mRemoteCommandHandlerArray.get(0);
		if (handlers != null) {
			for (IRemoteCommandHandler handler : handlers) {
				handler.handleRemoteCommand(commandId, data);
			}
		}
	}
}
