/*
 * Callback that NetGetPost invokes with the parsed response Message once a request finishes.
 */
package com.melraro.base.net;

import android.os.Message;

public interface NetGetPostResult {

	public void doNetGetPostResult(Message msg);

}
