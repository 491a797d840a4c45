/*
 * Reports a fixed publish channel name, printed by AppStart.
 */
package com.dalrolio.coq;

import org.hcg.stac.empire.publish.IPublishChannel;

public class PublishImpl implements IPublishChannel {

	@Override
	public String getPublishChannel() {
		return "quick_tencent";
	}
}
