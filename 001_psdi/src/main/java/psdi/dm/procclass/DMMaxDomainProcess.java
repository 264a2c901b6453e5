/*
 * Adjusts validation for domain records that arrive through an inbound integration set, before the
 * standard checks in super.checkValidateErrors run. For a new domain reached through a
 * CROSSOVERDOMAIN child, it copies the domain into its MAXTABLEDOMAINFORCROSSOVER set when that
 * set is empty. For a new MAXDOMVALCOND row, it turns off VALUEID validation when the owning
 * domain, or the domain value with the same valueid, is itself still being added.
 */
package psdi.dm.procclass;

import java.rmi.RemoteException;

import psdi.app.system.MaxDomainRemote;
import psdi.iface.mic.MicSetIn;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class DMMaxDomainProcess extends MicSetIn
{
  public DMMaxDomainProcess() throws MXException, RemoteException
  {
  }

  public void checkValidateErrors() throws MXException, RemoteException
  {
    if(mbo.getName().equals("CROSSOVERDOMAIN"))
    {
      // The domain sits two owners above the crossover row; nothing is done when it is null or is
      // not being added.
      MboRemote minDomainMbo = mbo.getOwner().getOwner();
      if(minDomainMbo != null
         && minDomainMbo.toBeAdded())
      {
        MboSetRemote maxTableDomainSet = minDomainMbo.getMboSet("MAXTABLEDOMAINFORCROSSOVER");
        if(maxTableDomainSet.isEmpty())
        {
          minDomainMbo.copy(maxTableDomainSet);
          maxTableDomainSet.setFlag(8L, true);
        }
      }
    }
    else if((mbo.getName().equals("MAXDOMVALCOND")) && (mbo.toBeAdded()))
    {
      MboRemote domMbo = mbo.getOwner();
      if (domMbo != null)
      {
        boolean doNotValidate = domMbo.toBeAdded();
        if (!doNotValidate)
        {
          // The name of the value set is built from the domain type, so a type X reads the set
          // XDOMAIN.
          String domainValueClass = ((MaxDomainRemote) domMbo).getInternalDomainType() + "DOMAIN";
          MboSetRemote domainValueSet = domMbo.getMboSet(domainValueClass);
          int index = 0;
          MboRemote domainValue = null;
          // Scans values until getMbo returns null past the end. The first valueid match decides,
          // and if nothing matches, validation stays on.
          while ((domainValue = domainValueSet.getMbo(index++)) != null)
          {
            String valueId = domainValue.getString("valueid");
            if ((valueId != null) && (valueId.equals(mbo.getString("valueid"))))
            {
              doNotValidate = domainValue.toBeAdded();
              break;
            }
          }
          domainValueSet.close();
        }
        // to disable validation of VALUEID
        if (doNotValidate)
        {
          MboValue valueIdMboValue = ((Mbo) mbo).getMboValue("VALUEID");
          if (valueIdMboValue != null)
          {
            ((Mbo) mbo).getMboValue("valueid").setToBeValidated(false);
          }
        }
      }
    }
    super.checkValidateErrors();
  }
}
