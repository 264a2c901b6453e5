package psdi.app.currency;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.server.BasicService;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The currency service: the base currency of an organization and the exchange rates between currencies.
 */
public class CurrencyService extends BasicService implements CurrencyServiceRemote
{
    public CurrencyService(MXServer mxServer) throws RemoteException
    {
        super(mxServer);
    }

    /** The base currency of the organization. */
    public String getBaseCurrency1(String orgid, UserInfo userInfo) throws MXException, RemoteException
    {
        Object v = getMXServer().getDBManager().queryValue("select basecurrency1 from organization where orgid = ?", orgid);
        return v == null ? null : v.toString();
    }

    /** The rate from one currency to another on the date: 1 between equal currencies, else the latest rate entered by then. */
    public double getCurrencyExchangeRate(UserInfo userInfo, String currencyFrom, String currencyTo, Date date, String orgid) throws MXException, RemoteException
    {
        if (currencyFrom == null || currencyFrom.equals(currencyTo))
            return 1.0;
        Object v = getMXServer().getDBManager().queryValue("select exchangerate from exchange where currencycode = ? and currencycodeto = ? and orgid = ?"
            + " and enterdate <= " + psdi.mbo.SqlFormat.getTimestampFunction(date) + " order by enterdate desc", currencyFrom, currencyTo, orgid);
        if (v == null)
            throw new MXApplicationException("currency", "noexchangerate", new Object[] { currencyFrom, currencyTo });
        return ((Number) v).doubleValue();
    }
}
