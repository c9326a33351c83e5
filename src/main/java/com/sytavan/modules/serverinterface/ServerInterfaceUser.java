package com.sytavan.modules.serverinterface;

/**
 * 
 * User class for executing server calls.
 * 
 */
public interface ServerInterfaceUser<E> {
	/**
	 * 
	 * onTaskComplete
	 * In onTaskComplete the provided data from the server is read out.
	 * 
	 * @param o         Object from parser
	 * @return boolean  not used
	 */
	public boolean onTaskComplete(E o);
}
