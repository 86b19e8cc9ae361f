/*
 * Payment request parsed from a JSON object. setJSON copies every field from required keys and
 * keeps the object, so Get can later read keys that have no field, such as extra data passed by
 * the caller.
 */
package com.solsavel.yk.base;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfo
{
    public String userId; // 平台用户id
    public String playerId; // 游戏角色id
    public String playerName; // 游戏角色名称
    public int level; // 游戏角色等级
    public int sycee; // 游戏角色的元宝
    public String vipLevel; // 游戏角色vip 等级
    public String serverId; // 服务器id
    public String serverName; // 服务器名称
    public String productId; // 购买货币档位/产品档位的id
    public String productName; // 购买货币档位/产品档位的名称
    public String productDesc; // 购买货币档位/产品档位的描述
    public String price; // 购买货币档位/产品档位的价格
    public String billNo; // 游戏订单号,保持唯一
    public String payload; // 用户自定义透传字段
    public String type; // 用于标识充值接口内 应该cp保持默认值, 1 普通充值 2 特权 3 周卡 4 钻石 5 首冲礼包

    public String productSKU; // 商品sku,IOS 必传
    public String productType; // googleplay商品类型 0-可消耗，1-非可消耗，budget-每日特价



    private JSONObject jsonObject;

    public PayInfo(){}

    /**
     * Returns this for chaining, as in new PayInfo().setJSON(obj). The stored object is replaced
     * first, so if any key is missing, a JSONException leaves the earlier fields set and the later
     * ones unchanged.
     */
    public PayInfo setJSON(JSONObject conf) throws JSONException
    {
        jsonObject = conf;
        userId = jsonObject.getString("userId");
        playerId = jsonObject.getString("playerId");
        playerName = jsonObject.getString("playerName");

        // getInt also accepts numeric strings, so "level":"5" gives 5. A non-numeric value throws.
        level = jsonObject.getInt("level");
        sycee = jsonObject.getInt("sycee");

        vipLevel = jsonObject.getString("vipLevel");
        serverId = jsonObject.getString("serverId");
        serverName = jsonObject.getString("serverName");
        productId = jsonObject.getString("productId");
        productName = jsonObject.getString("productName");
        productDesc = jsonObject.getString("productDesc");
        productSKU = jsonObject.getString("productSKU");
        productType = jsonObject.getString("productType");
        price = jsonObject.getString("price");
        billNo = jsonObject.getString("billNo");
        payload = jsonObject.getString("payload");
        type = jsonObject.getString("type");

        return this;
    }

    /**
     * Returns defaultValue when setJSON was never called or the key is absent; the JSONException
     * from get is only printed. The cast is unchecked, so a wrong T fails where the caller uses
     * the result, not here. A JSON null comes back as JSONObject.NULL, not as the default.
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
