// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption: only the scan span
// matters to the stand-in client.
package com.baidu.location;

public class LocationClientOption {
	public static final int NetWorkFirst = 2;

	int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setServiceName(String serviceName) {
	}

	public void setAddrType(String addrType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPriority(int priority) {
	}

	public void disableCache(boolean disable) {
	}
}
