/*
 * Holds a battle report's attribute entries as twenty-eight string lists, one for each category
 * named in the field comments. Each field has only a getter and a setter. The setter stores the
 * list reference it is given, and the getter returns that same reference, so the caller and this
 * object share one list. There are no constructors or defaults, so a category that was never set
 * reads as null, and callers must tell that apart from an empty list.
 */
package com.dalrolio.chatservice.model.mail.battle;

import java.util.List;

/**
 * 战报用户属性配置
 *
 */
public class BABattleReportUserAttrParams {
    /**
     * The fields have no order and no link to one another. Any one may be set alone, and setting
     * it leaves the others untouched.
     */
    private List<String> totemE;//图腾
    private List<String> heroE;//英雄
    private List<String> dragonE;//龙
    private List<String> equipE;//装备
    private List<String> generalE;//将领
    private List<String> garrisonE;//雇用
    private List<String> vipE;//VIP
    private List<String> buildingE; //建筑
    private List<String> armyEnhanceE;//士兵强化
    private List<String> allianceScienceE;//联盟科技
    private List<String> scienceE;//科技
    private List<String> otherE;
    private List<String> godE;
    /**
     * Unlike every other field, this one has no E suffix, so its accessors are named getRuneEffect
     * and setRuneEffect rather than following the pattern of the rest.
     */
    private List<String> runeEffect;//符文
    private List<String> starEquipE;//星耀装备
    private List<String> deityEquipE;//神纹装备
    private List<String> godAchievementE;//神佑加成
    private List<String> skyCityScienceE;//天城科技
    private List<String> skyGloryE;//天界荣耀
    private List<String> loverEquipE;//伴生宝
    private List<String> sacrificeE;//报祭坛加成
    private List<String> avatarE;//谒见天颜加成
    private List<String> soulE;//灵魂
    private List<String> soulMapE;//灵魂研究室
    private List<String> kingdomBiographyE;//白石自传
    private List<String> dragonSpellE;//魔法
    private List<String> territoryWarE;//海域
    private List<String> picE;//圣坛皮肤

    /**
     * Returns the stored list as it is, possibly null. Adding to or removing from it changes the
     * list this object holds.
     */
    public List<String> getScienceE() {
        return scienceE;
    }

    /**
     * Accepts null and keeps the given list itself rather than a new one, so later edits the
     * caller makes to that list show up here too.
     */
    public void setScienceE(List<String> scienceE) {
        this.scienceE = scienceE;
    }

    public List<String> getAllianceScienceE() {
        return allianceScienceE;
    }

    public void setAllianceScienceE(List<String> allianceScienceE) {
        this.allianceScienceE = allianceScienceE;
    }

    public List<String> getBuildingE() {
        return buildingE;
    }

    public void setBuildingE(List<String> buildingE) {
        this.buildingE = buildingE;
    }

    public List<String> getVipE() {
        return vipE;
    }

    public void setVipE(List<String> vipE) {
        this.vipE = vipE;
    }

    public List<String> getGarrisonE() {
        return garrisonE;
    }

    public void setGarrisonE(List<String> garrisonE) {
        this.garrisonE = garrisonE;
    }

    public List<String> getGeneralE() {
        return generalE;
    }

    public void setGeneralE(List<String> generalE) {
        this.generalE = generalE;
    }

    public List<String> getEquipE() {
        return equipE;
    }

    public void setEquipE(List<String> equipE) {
        this.equipE = equipE;
    }

    public List<String> getDragonE() {
        return dragonE;
    }

    public void setDragonE(List<String> dragonE) {
        this.dragonE = dragonE;
    }

    public List<String> getHeroE() {
        return heroE;
    }

    public void setHeroE(List<String> heroE) {
        this.heroE = heroE;
    }

    public List<String> getOtherE() {
        return otherE;
    }

    public void setOtherE(List<String> otherE) {
        this.otherE = otherE;
    }

    public List<String> getArmyEnhanceE() {
        return armyEnhanceE;
    }

    public void setArmyEnhanceE(List<String> armyEnhanceE) {
        this.armyEnhanceE = armyEnhanceE;
    }

    public List<String> getGodE() {
        return godE;
    }

    public void setGodE(List<String> godE) {
        this.godE = godE;
    }

    public List<String> getRuneEffect() {
        return runeEffect;
    }

    public void setRuneEffect(List<String> runeEffect) {
        this.runeEffect = runeEffect;
    }

    public void setTotemE(List<String> totemE) {
        this.totemE = totemE;
    }

    public List<String> getTotemE() {
        return totemE;
    }

    public void setStarEquipE(List<String> starEquipE) {
        this.starEquipE = starEquipE;
    }

    public List<String> getStarEquipE() {
        return starEquipE;
    }

    public void setDeityEquipE(List<String> deityEquipE) {
        this.deityEquipE = deityEquipE;
    }

    public List<String> getDeityEquipE() {
        return deityEquipE;
    }

    public void setGodAchievementE(List<String> godAchievementE) {
        this.godAchievementE = godAchievementE;
    }

    public List<String> getGodAchievementE() {
        return godAchievementE;
    }

    public List<String> getSkyCityScienceE() {
        return skyCityScienceE;
    }

    public void setSkyCityScienceE(List<String> skyCityScienceE) {
        this.skyCityScienceE = skyCityScienceE;
    }

    public List<String> getSkyGloryE() {
        return skyGloryE;
    }

    public void setSkyGloryE(List<String> skyGloryE) {
        this.skyGloryE = skyGloryE;
    }

    public List<String> getLoverEquipE() {
        return loverEquipE;
    }

    public void setLoverEquipE(List<String> loverEquipE) {
        this.loverEquipE = loverEquipE;
    }

    public List<String> getSacrificeE() {
        return sacrificeE;
    }

    public void setSacrificeE(List<String> sacrificeE) {
        this.sacrificeE = sacrificeE;
    }

    public List<String> getAvatarE() {
        return avatarE;
    }

    public void setAvatarE(List<String> avatarE) {
        this.avatarE = avatarE;
    }

    public List<String> getSoulE() {
        return soulE;
    }

    public void setSoulE(List<String> soulE) {
        this.soulE = soulE;
    }

    public List<String> getSoulMapE() {
        return soulMapE;
    }

    public void setSoulMapE(List<String> soulMapE) {
        this.soulMapE = soulMapE;
    }

    public void setKingdomBiographyE(List<String> kingdomBiographyE) {
        this.kingdomBiographyE = kingdomBiographyE;
    }

    public List<String> getKingdomBiographyE() {
        return kingdomBiographyE;
    }

    public void setDragonSpellE(List<String> dragonSpellE) {
        this.dragonSpellE = dragonSpellE;
    }

    public List<String> getDragonSpellE() {
        return dragonSpellE;
    }

    public void setTerritoryWarE(List<String> territoryWarE) {
        this.territoryWarE = territoryWarE;
    }

    public List<String> getTerritoryWarE() {
        return territoryWarE;
    }

    /**
     * picE is the last field. A new category needs its own field plus a getter and setter pair
     * like this one.
     */
    public void setPicE(List<String> picE) {
        this.picE = picE;
    }

    public List<String> getPicE() {
        return picE;
    }
}
