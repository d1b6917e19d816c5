/*
 * Holds one queued upload entry (package name, file flag, bundle id), built by DBKatastifAdapter
 * when it reads rows and read back by it when it writes them.
 */
package com.lantavia.scanner.katastif;

public class UploadData {
	private String pkgname;
	private int isFile;
	private String bundleId;

	/**
	 * Both constructors are package-private, so only code in this package can make instances.
	 */
	UploadData(String pkgname, int isfile) {
		this(pkgname, isfile, null);
	}

	UploadData(String pkgname, int isfile, String bundleid) {
		isFile = isfile;
		this.pkgname = pkgname;
		this.bundleId = bundleid;
	}

	public int getIsFile() {
		return isFile;
	}

	public String getPkgname() {
		return pkgname;
	}

	public String getBundleId() {
		return bundleId;
	}

	@Override
	public String toString() {
		// The bundle id is left out of this text.
		return "UploadData [isFile=" + isFile + ", pkgname=" + pkgname + "]";
	}
	
}
