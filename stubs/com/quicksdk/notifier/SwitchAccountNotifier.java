// Stand-in for the host SDK's switch-account callback that the game registers; it gets the same
// calls as a login callback, so the server login check can report to it.
package com.quicksdk.notifier;

public interface SwitchAccountNotifier extends LoginNotifier {
}
