/*
 * Starts ScanService on a path picked in the inherited file browser, with a flag allowing one scan
 * per visit to the screen.
 */
package com.dalvaNia.antivirus;

import android.content.Intent;
import android.os.Bundle;

import com.dalvaNia.common.FileExplorer;

public class ScanFolder extends FileExplorer 
{
	// Prevents starting more than one scan until the screen is resumed again
	private boolean isClickable;
	
	@Override
	public void functionClick(String scanPath)
	{
		if(!isClickable)
			return;
		
		// Cleared before starting so repeated taps are ignored until onResume sets it again.
		setIsClickable(false);
		Intent iScan = new Intent(this, ScanService.class);
		Bundle bundle = new Bundle();
		bundle.putInt("scan_type", ScanService.FOLDER_SCAN);
		bundle.putString("scanPath", scanPath);
		bundle.putInt("command", 0);
		iScan.putExtras(bundle);
		startService(iScan);
	}

	private void setIsClickable(boolean isClickable) 
	{
		this.isClickable = isClickable;
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		setIsClickable(true);
	}

}
