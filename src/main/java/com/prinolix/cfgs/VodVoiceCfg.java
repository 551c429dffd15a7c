package com.prinolix.cfgs;

/**
 * Parameters of a voiceSearch request: the request type and the spoken name, as pinyin, to match
 * against movie names or against names, directors and actors.
 */
public class VodVoiceCfg {
    private int voiceRequestType;
    private String searchName;
    private String searchNameDirectorActor;

    public int getVoiceRequestType() {
        return voiceRequestType;
    }

    public void setVoiceRequestType(int voiceRequestType) {
        this.voiceRequestType = voiceRequestType;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public String getSearchNameDirectorActor() {
        return searchNameDirectorActor;
    }

    public void setSearchNameDirectorActor(String searchNameDirectorActor) {
        this.searchNameDirectorActor = searchNameDirectorActor;
    }
}
