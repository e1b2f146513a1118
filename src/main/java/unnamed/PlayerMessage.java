/*
 * Message codes that PlayerCallback sends and PlayerMessageHandler handles.
 */
package unnamed;

public interface PlayerMessage 
{
	int MSG_PAUSE = 2000;
	int MSG_STOP = 2001;
	int MSG_FINISH = 2002;
}
