/*
 * Stand-in for the old gwt-storage library's Storage, written from E12RIA's callers
 * (E12MobFvrtGridGen, E12RequestBuilder). It hands the work on to GWT's own
 * com.google.gwt.storage.client.Storage.
 */
package com.google.code.gwt.storage.client;

public class Storage {

	private final com.google.gwt.storage.client.Storage storage;

	private Storage(com.google.gwt.storage.client.Storage storage) {
		this.storage = storage;
	}

	/** True when the browser has DOM storage (localStorage and sessionStorage). */
	public static boolean isSupported() {
		return com.google.gwt.storage.client.Storage.isSupported();
	}

	public static Storage getLocalStorage() {
		return new Storage(com.google.gwt.storage.client.Storage.getLocalStorageIfSupported());
	}

	public String getItem(String key) {
		return storage.getItem(key);
	}

	public void setItem(String key, String data) {
		storage.setItem(key, data);
	}
}
