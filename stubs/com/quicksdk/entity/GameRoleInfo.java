// Stand-in for the host SDK's game-role record: the values the game sets and the channel reads.
package com.quicksdk.entity;

public class GameRoleInfo {
    private String serverID, serverName, gameRoleID, gameRoleName, roleCreateTime, gameRoleLevel;

    public String getServerID() { return serverID; }
    public void setServerID(String v) { serverID = v; }
    public String getServerName() { return serverName; }
    public void setServerName(String v) { serverName = v; }
    public String getGameRoleID() { return gameRoleID; }
    public void setGameRoleID(String v) { gameRoleID = v; }
    public String getGameRoleName() { return gameRoleName; }
    public void setGameRoleName(String v) { gameRoleName = v; }
    public String getRoleCreateTime() { return roleCreateTime; }
    public void setRoleCreateTime(String v) { roleCreateTime = v; }
    public String getGameRoleLevel() { return gameRoleLevel; }
    public void setGameRoleLevel(String v) { gameRoleLevel = v; }
}
