package psdi.security;

import java.rmi.Remote;

/**
 * Remote side of a user's security profile.
 */
public interface ProfileRemote extends Remote
{
}
