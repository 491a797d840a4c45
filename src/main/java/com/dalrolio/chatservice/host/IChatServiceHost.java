package com.dalrolio.chatservice.host;

/**
 * Hooks the game (the chat service's host) implements and hands to ChatServiceController.
 */
public interface IChatServiceHost {
    /** Comma-separated base URLs of the cloud servers, e.g. "https://a,https://b". */
    String getChatConfigAliUrls();
}
