/* Stand-in for the game engine's pay item (org.hcg framework): a bare type, nothing reads it here. */
package org.hcg.stac.empire.pay;

public class PayItemData {
}
