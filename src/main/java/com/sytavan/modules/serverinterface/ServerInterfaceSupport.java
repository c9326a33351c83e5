package com.sytavan.modules.serverinterface;

/**
 * 
 * This interface helps to provide a base URL to ServerConnection that is used to retrieve the data from the server.
 * It also informs the implementing app about the network status and provides an interface to display / hide a progress bar.
 * 
 */
public interface ServerInterfaceSupport {
	/**
	 * 
	 * getBaseUrl
	 * absolute server URL. Example: "http://server.example"
	 * 
	 */
	public String getBaseUrl();
	
	
	
	/**
	 * 
	 * Is called if the connection is initiated. Should manipulate the view to display a progress bar.
	 * 
	 */
	public void showProgressBar();
	
	
	
	/**
	 * 
	 * Is called if the connection is finished. Should manipulate the view to hide the progress bar.
	 * 
	 */
	public void goneProgressBar();
	
	
	
	/**
	 * 
	 * Checks if the device is connected to a network. If it is not, it abbreviates the connection process, because
	 * no data can be retrieved.
	 * 
	 * @return  0 if not connected, otherwise non-zero
	 */
	public int haveInternet();
}
