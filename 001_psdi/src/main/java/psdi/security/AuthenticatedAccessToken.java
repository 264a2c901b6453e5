package psdi.security;

/**
 * A user's identity as an outside authenticator vouches for it.
 */
public interface AuthenticatedAccessToken
{
    public String getUserName();
}
