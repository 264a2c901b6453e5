package psdi.app.po;

import psdi.mbo.MboRemote;

/**
 * Remote side of a shipment line.
 */
public interface ShipmentLineRemote extends MboRemote
{
}
