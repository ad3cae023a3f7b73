/*
 * Public contract of the Android client. It covers connecting (open, GetServers, close) and login,
 * plus requests for group children, playback and PTZ. It also manages the device ids whose status
 * is polled and the registration of status listeners.
 */
package com.quatano.client;

import java.util.List;

public interface IAndroidClient {

	public void addDeviceIds(final List deviceIds);

	public void addStatusListener(IClientStatusListener listener);

	public void close();

	public boolean GetServers(String serverIp, int serverPort);

	public boolean getGroupChild(String group, boolean showGroup);

	public String getServerIp();

	public String getSessionId();

	public boolean isAlive();

	public boolean login(String account, String pwd, boolean showGroup);

	public boolean open(String url, int port);

	public boolean play(String cameraId);

	public boolean ptz(String cameraId, String strCommand);

	public void removeDeviceIds(List deviceIds);

	public void removeStatusListener(IClientStatusListener listener);

}
