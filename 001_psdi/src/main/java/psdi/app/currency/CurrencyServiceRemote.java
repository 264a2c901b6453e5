/*
 * Declares the remote currency calls: the base currency of an organization, and the exchange rate
 * from one currency to another on a date for an organization.
 */
package psdi.app.currency;

import java.util.Date;
import psdi.security.UserInfo;
import java.rmi.RemoteException;
import psdi.util.MXException;
import psdi.server.ServiceRemote;

/**
 * Remote side of the currency service.
 */
public interface CurrencyServiceRemote extends ServiceRemote
{
    /**
     * Invoice.add fills a new invoice's currencycode from this call, passing the invoice's orgid.
     */
    public String getBaseCurrency1(String orgid, UserInfo userInfo) throws MXException, RemoteException;

    public double getCurrencyExchangeRate(UserInfo userInfo, String currencyFrom, String currencyTo, Date date, String orgid) throws MXException, RemoteException;
}
