/*
 * Chat-side view of a company with its id, icon, names, follow state and code. The copy
 * constructor normalizes the localized name so display code always has a name to show. pinyin and
 * firstLetter have getters but no setters here, and the copy constructor does not copy them, so
 * copies leave both null. Objects are Comparable only through a compareTo that ignores its
 * argument.
 */
package cn.veltelio.shipping.domain;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.salesuite.saf.utils.StringUtils;

import java.io.Serializable;

public class ChatCompany implements Serializable,Comparable<ChatCompany>{
    private static final long serialVersionUID = 4942426414378729535L;
    private String CompanyId;
    private String CompanyIcon;
    private String CompanyName;
    private String CompanyNameLang;
    private String pinyin;
    private String firstLetter;
    private String FollowId;
    private String CompanyCode;
    private String isFollow;

    public ChatCompany() {
    }

    /**
     * Copies every field except pinyin and firstLetter; context is not read.
     */
    public ChatCompany(ChatCompany company, Context context){
        setCompanyIcon(company.CompanyIcon);
        setCompanyId(company.CompanyId);
        setCompanyName(company.CompanyName);
        // A blank localized name falls back to CompanyName. For example, CompanyNameLang "" with
        // CompanyName "Acme" gives CompanyNameLang "Acme".
        if (StringUtils.isNotBlank(company.CompanyNameLang)) {
            setCompanyNameLang(company.CompanyNameLang);
        }else{
            setCompanyNameLang(company.CompanyName);
        }
        setFollowId(company.FollowId);
        setIsFollow(company.isFollow);
        setCompanyCode(company.CompanyCode);
    }

    public String getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(String companyId) {
        CompanyId = companyId;
    }

    public String getCompanyIcon() {
        return CompanyIcon;
    }

    public void setCompanyIcon(String companyIcon) {
        CompanyIcon = companyIcon;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    /**
     * Returns null unless the field was filled by some means other than the setters and copy
     * constructor shown here.
     */
    public String getPinyin() {
        return pinyin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public String getCompanyNameLang() {
        return CompanyNameLang;
    }

    public void setCompanyNameLang(String companyNameLang) {
        CompanyNameLang = companyNameLang;
    }

    public String getFollowId() {
        return FollowId;
    }

    public void setFollowId(String followId) {
        FollowId = followId;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }


    /**
     * Always returns -1 whatever the argument, including when comparing an object with itself.
     */
    @Override
    public int compareTo(@NonNull ChatCompany company) {
        return -1;
    }
}
