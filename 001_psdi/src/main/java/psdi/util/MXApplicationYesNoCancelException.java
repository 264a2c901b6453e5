package psdi.util;

import java.util.HashMap;

import psdi.security.UserInfo;
import psdi.server.MXServer;

/**
 * An application message that asks the user yes, no or cancel. Its id names the question; the
 * web client shows the message with the answers and runs the event again with the answer, which
 * the server keeps for the user's session under the id until it is read.
 */
public class MXApplicationYesNoCancelException extends MXApplicationException
{
    /** Answers given, by session id and question id. */
    private static HashMap<String, Integer> answers = new HashMap<String, Integer>();

    private String id;

    public MXApplicationYesNoCancelException(String id, String group, String key)
    {
        super(group, key);
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    /**
     * The user's answer to the question of the id, which is then forgotten: -1 when there is none
     * yet.
     */
    public static int getUserInput(String id, MXServer server, UserInfo userInfo)
    {
        synchronized (answers)
        {
            Integer answer = answers.remove(userInfo.getMaxSessionID() + "/" + id);
            return answer == null ? -1 : answer.intValue();
        }
    }

    /** Keeps the user's answer to the question of the id for the next getUserInput. */
    public static void setUserInput(String id, UserInfo userInfo, int answer)
    {
        synchronized (answers)
        {
            answers.put(userInfo.getMaxSessionID() + "/" + id, Integer.valueOf(answer));
        }
    }
}
