/* Stand-in for the game engine's GameContext (org.hcg framework): holds the publish channel the game registered. */
package org.hcg.util;

import org.hcg.stac.empire.publish.IPublishChannel;

public class GameContext {
	private static IPublishChannel gamePublisher;

	public static IPublishChannel getGamePublisher() {
		return gamePublisher;
	}

	public static void setGamePublisher(IPublishChannel publisher) {
		gamePublisher = publisher;
	}
}
