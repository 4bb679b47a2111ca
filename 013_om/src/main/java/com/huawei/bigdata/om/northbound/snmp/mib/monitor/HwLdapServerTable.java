/*
 * Defines the SNMP monitor table for the LdapServer component under OID
 * 1.3.6.1.4.1.2011.2.299.1.1.16 with six columns and no metric columns, using the same status and
 * identity layout as the KrbServer table. Its successor table OID matches the Kafka table's own
 * OID.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.monitor;

import com.huawei.bigdata.om.northbound.snmp.interfaces.MibColumnar;

import org.snmp4j.smi.OID;

/**
 * HwLdapServerTable
 * 
 */
public class HwLdapServerTable extends DefaultMonitorTable
{
	private static final String COMPONENT_NAME = "LdapServer";
	
	private static final OID THIS_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.16");
	
	private static final OID NEXT_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.17");
	
	/**
	 * OID_n is THIS_OID plus ".1.n"; OID_6 ends the column chain.
	 */
	private static final OID OID_1 = new OID("1.3.6.1.4.1.2011.2.299.1.1.16.1.1");
	
	private static final OID OID_2 = new OID("1.3.6.1.4.1.2011.2.299.1.1.16.1.2");
	
	private static final OID OID_3 = new OID("1.3.6.1.4.1.2011.2.299.1.1.16.1.3");
	
	private static final OID OID_4 = new OID("1.3.6.1.4.1.2011.2.299.1.1.16.1.4");
	
	private static final OID OID_5 = new OID("1.3.6.1.4.1.2011.2.299.1.1.16.1.5");
	
	private static final OID OID_6 = new OID("1.3.6.1.4.1.2011.2.299.1.1.16.1.6");
	
	public HwLdapServerTable()
	{
		super(THIS_OID, "hwLdapServerTable", "LdapServer", NEXT_OID);
		
		final MibColumnar[] columnars =
			new MibColumnar[] {
				new HwInstalled(OID_1, "hwLdapServerInstalled", 1, OID_2),
				new HwState(OID_2, "hwLdapServerState", 1, OID_3),
				new HwClusterId(OID_3, "ClusterId", 1, OID_4),
				new HwServiceId(OID_4, "ServiceId", 1, OID_5),
				new HwServiceName(OID_5, "ServiceName", 1, OID_6),
				new HwDisplayName(OID_6, "DisplayName", 1, NEXT_OID) };
		// Registers the six columns once the chain is complete, ending at NEXT_OID.
		registerColumns(columnars);
	}
}
