package psdi.app.common.receipt;

import java.rmi.RemoteException;
import psdi.app.po.POLineRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Field class of the order line number of a receipt: the receipt takes the line's values and its
 * unit cost in the order's currency.
 */
public class FldReceiptPOLineNum extends MboValueAdapter
{
    public FldReceiptPOLineNum(MboValue mbv)
    {
        super(mbv);
    }

    public void action() throws MXException, RemoteException
    {
        ReceiptMbo receipt = (ReceiptMbo) getMboValue().getMbo();
        receipt.setPOLineMbo(null);
        POLineRemote line = receipt.getPOLine();
        if (line == null)
            return;
        receipt.receiptDetails();
        receipt.setValue("currencyunitcost", line.getDouble("unitcost"), 11L);
        if (receipt.isNull("tostoreloc"))
            receipt.setValue("tostoreloc", line.getString("storeloc"), 11L);
    }
}
