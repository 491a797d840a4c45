/* Stand-in for the game engine's publish channel type (org.hcg framework). */
package org.hcg.stac.empire.publish;

public interface IPublishChannel {
	String getPublishChannel();
}
