/*
 * Keeps the signed-in user as a lazily created, process-wide singleton backed by AppPrefs. On its
 * first call, currentUser() builds the user by copying the one saved in preferences. login saves a
 * new user and copies its fields in. logout removes the stored user and chat entries, then clears
 * the fields in memory; isLoggedIn looks only at UserId.
 */
package cn.veltelio.shipping.domain;

import cn.veltelio.shipping.app.ShippingApp;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.salesuite.saf.utils.Preconditions;

import java.io.Serializable;

/**
 * 用户对象
 */
public class User implements Serializable
{
	private static final String TAG = "User";
	/**
	 * Created on the first currentUser() call and never set back to null, so logout keeps the same
	 * instance with its fields cleared.
	 */
	private static User currentUser;
	public String UserId;
	public String CompanyId;
	public int StatusId;
	public String FirstName;
	public String LastName;
	public String UserName;
	public String ClientPwd;
	public String PhotoImgPath;
	/**
	 * setUser copies pwd with the other fields; reset never touches it, so it survives logout.
	 */
	public String pwd;

	/**
	 * The first call reads preferences through ShippingApp.getInstance(), so the app instance must
	 * exist by then.
	 */
	public static User currentUser()
	{
		if(currentUser == null)
		{
			// load current user from preference
			currentUser = new User();
		}
		return currentUser;
	}

	/**
	 * Private, so only currentUser() creates it; with no saved user every field keeps its default,
	 * and StatusId is 0 here but -1 after reset.
	 */
	private User()
	{
		User user = AppPrefs.get(ShippingApp.getInstance()).getUser();
		if(user != null)
		{
			setUser(user);
		}
	}

    public boolean isLoggedIn()
    {
        // Login state rests only on UserId; the other fields are not checked.
        return Preconditions.isNotBlank(UserId);
    }


    public void login(User user)
    {
        // Saves to preferences before copying, so the stored user and the in-memory fields match
        // when this returns.
        AppPrefs.get(ShippingApp.getInstance()).setUser(user);
        setUser(user);
    }

    /**
     * Copies field by field instead of replacing the singleton, so code already holding
     * currentUser() sees the new values.
     */
    private void setUser(User user)
    {
        UserId = user.UserId;
        CompanyId = user.CompanyId;
        StatusId = user.StatusId;
        FirstName = user.FirstName;
        LastName = user.LastName;
        UserName = user.UserName;
        ClientPwd = user.ClientPwd;
        PhotoImgPath = user.PhotoImgPath;
        pwd = user.pwd;
    }

    public void logout()
    {
        // Both preference entries are removed before the in-memory fields are cleared.
        AppPrefs.get(ShippingApp.getInstance()).remove("user");
        AppPrefs.get(ShippingApp.getInstance()).remove("chat_LOGN");
        reset();
    }

    private void reset()
    {
        UserId = null;
        CompanyId = null;
        // -1 rather than 0 marks a user that was logged out, unlike a fresh one built with no
        // saved data.
        StatusId = -1;
        FirstName = null;
        LastName = null;
        UserName = null;
        ClientPwd = null;
        PhotoImgPath = null;
    }

    @Override
    public String toString()
    {
        // Shows only the id, so printing a user prints no names or password fields.
        return "userId : " + UserId;
    }
}
