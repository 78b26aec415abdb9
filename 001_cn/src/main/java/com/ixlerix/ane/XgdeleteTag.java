/*
 * Exposes an ActionScript-callable function that removes one push tag through XGPushManager and
 * then waits for the library's feedback broadcast to report the outcome. The first argument is
 * read as the tag, the delete is requested, and an anonymous receiver filtered on ACTION_FEEDBACK
 * is registered on the activity. When its delete-tag callback fires, it sends a status event
 * through the FREContext and unregisters itself. Failures while reading the argument or calling
 * the library come back as a status event instead of an exception.
 */
package com.ixlerix.ane;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class XgdeleteTag implements FREFunction {

	private String TAG="XgDeleteTag";
	private FREContext _context;
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// Stored in a field so the receiver callback, which runs after call has returned, and the
		// catch block both dispatch through this context.
		_context=context;
		try {
			 // If the first argument is missing or not a string, this throws and the catch block
			 // runs, so no delete is requested and no receiver is registered.
			 String tag  = args[0].getAsString();
			 Log.i(TAG, "---------删除标签进来了 -------"+tag);
			 Log.d(TAG, "---------dddddd -------"+tag);
			 System.out.println("删除本地tag"+tag);
		     XGPushManager.deleteTag(context.getActivity(), tag);
		     
		     // Receiver that reports the delete result back to ActionScript
		     XGPushBaseReceiver deleteTagReceiver=new XGPushBaseReceiver() {
					
					@Override
					public void onUnregisterResult(Context receiverContext, int errorCode) {
						
					}
					
					@Override
					public void onTextMessage(Context receiverContext, XGPushTextMessage message) {
						
					}
					
					@Override
					public void onSetTagResult(Context receiverContext, int errorCode, String tagName) {
						
					}
					
					@Override
					public void onRegisterResult(Context receiverContext, int errorCode,
							XGPushRegisterResult result) {
						
					}
					
					@Override
					public void onNotifactionClickedResult(Context receiverContext,
							XGPushClickedResult result) {
						
					}
					
					@Override
					public void onNotifactionShowedResult(Context receiverContext,
							XGPushShowedResult result) {
						
					}
					
					// Only this callback acts: it sends TAG as the event code with "delete result"
					// plus the tag name as the level, then unregisters so this receiver handles a
					// single result.
					@Override
					public void onDeleteTagResult(Context receiverContext, int errorCode, String tagName) {
						_context.dispatchStatusEventAsync(TAG, "delete result"+tagName);
						receiverContext.unregisterReceiver(this);
					}
				};
				// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this
				// receiver, and the null return means ActionScript learns the outcome only through
				// the status event.
				context.getActivity().registerReceiver(deleteTagReceiver,
						new IntentFilter(XGPushManager.ACTION_FEEDBACK), Context.RECEIVER_NOT_EXPORTED);
				return null;
		} catch (Exception e) {
			_context.dispatchStatusEventAsync(TAG, "delete error:"+e.getMessage());
			return null;
		}
	}

}
