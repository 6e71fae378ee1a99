package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 起运港信息接口
 */
public class PortInfo implements Serializable {

    private static final long serialVersionUID = -7681643019975650934L;
    public String locationName;         //英文表头：Location Name       简体中文表头：点名称
    public String locationNameLang;     //英文表头：Location Name Lang  简体中文表头：点名称本地语言
    /**
     * The UN location code ID is the key; the two name fields are only for display.
     */
    public String unLocationCodeId;     //英文表头：UN Location Code ID 简体中文表头：UN点位代码ID
}
