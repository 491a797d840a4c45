package com.dalrolio.chatservice.model;

/**
 * Switches of the chat service.
 */
public class ConfigManager {
    /** Take request base URLs from the host's cloud URL list; off by default. */
    public static boolean enableAliCloud = false;
}
