package com.dalrolio.chatservice.controller;

import com.dalrolio.chatservice.host.IChatServiceHost;

/**
 * Holds the game's hooks for the chat service.
 */
public class ChatServiceController {
    private static ChatServiceController instance;

    /** The game's hooks, set by the game. */
    public IChatServiceHost host;

    public static synchronized ChatServiceController getInstance() {
        if (instance == null) {
            instance = new ChatServiceController();
        }
        return instance;
    }
}
