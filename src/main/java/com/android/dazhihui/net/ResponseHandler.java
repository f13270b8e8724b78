/*
 * Runs on the thread whose Looper it was created on. It turns each byte array that
 * SocketHandler.run posts under "response_key" into a NetworkResponse for the handler's listener.
 * For trade connections the response also carries the sequence, data and command of the reader's
 * pending request.
 */
package com.android.dazhihui.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.dazhihui.util.AppUtil;

final class ResponseHandler extends Handler {

	ResponseHandler(SocketHandler s) {
		owner = s;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			Bundle b = msg.getData();
			byte[] data = null;

			if (b != null) {
				data = b.getByteArray("response_key");
			}

			if (data != null && data.length > 0) {
				// Each non-empty reply resets the monitor's idle clock, which otherwise times the
				// connection out after 60 seconds without data.
				owner.monitor.setLastReceive(System.currentTimeMillis());
				if (owner.listener != null) {
					NetworkResponse response = new NetworkResponse();
					if (owner.isTrade()) {
						// Depends on the reader having a pending request; any exception here is
						// caught below, and then no response is delivered.
						response.setSequence(owner.getRequest().getSequence());
						response.setBody(owner.getRequest().getData());

						response.setCmd(owner.getRequest().getCmd());
					}

					response.setPayload(data);

					owner.listener.onResponse(response);
				}

				AppUtil.log("数据到达");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	final SocketHandler owner;
}
