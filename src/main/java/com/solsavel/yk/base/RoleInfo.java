/*
 * Role data for the SDK, parsed from a JSON object. All of its keys are required. Level, vipLevel
 * and sycee are kept as strings; only infoType is read as an int.
 */
package com.solsavel.yk.base;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleInfo
{
    public String playerId; // 玩家角色id,如果爆了内存,可以传userid
    public String playerName; // 玩家角色名字,如果爆了内存,可以传userid
    public String serverId; // 服务器id,如果爆了内存,可以传1
    public String serverName; // 服务器名称,如果爆了内存,可以传1
    public String unionName; // 玩家公会名称
    public String level; // 等级
    public String vipLevel; // vip等级
    public String sycee; // 玩家货币
    // 别忽略sycee和vipLevel参数！！
    public String isNewRole; // 是否是新角色,(不是新角色才上报服务器)
    public int infoType;  // 0 需要创角的时候, 1经验升级时, 2等级提升时


    private JSONObject jsonObject;

    public RoleInfo(){}

    /**
     * Stores conf before reading, so a missing key throws JSONException after some fields are
     * already updated. It returns this for chaining.
     */
    public RoleInfo setJSON(JSONObject conf) throws JSONException
    {
        jsonObject = conf;

        playerId = jsonObject.getString("playerId");
        playerName = jsonObject.getString("playerName");
        serverId = jsonObject.getString("serverId");
        serverName = jsonObject.getString("serverName");
        unionName = jsonObject.getString("unionName");
        level = jsonObject.getString("level");
        vipLevel = jsonObject.getString("vipLevel");
        sycee = jsonObject.getString("sycee");
        isNewRole = jsonObject.getString("isNewRole");
        infoType = jsonObject.getInt("infoType");

        return this;
    }


    /**
     * Raw value with an unchecked cast to T. It falls back to defaultValue when there is no object
     * or no such key.
     */
    public <T> T Get(String key, T defaultValue){
        if(null == jsonObject)
            return defaultValue;
        try {
            Object obj = jsonObject.get(key);
            if(null != obj) return (T)obj;
        }catch (JSONException e){
            e.printStackTrace();
        }
        return defaultValue;
    }
}
