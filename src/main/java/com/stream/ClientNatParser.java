package com.stream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The P2P client: asks the server (AllStreamParser.ServerAddress) which serials are online. */
public class ClientNatParser {
	private final List<String> serials = new ArrayList<String>();
	/** The serials found online by the last check. */
	public String[] Online = new String[0];

	public void NatClientInit(String appId, int type, String packageName) {
		serials.clear();
	}

	public void NatSetNextCheckUUID(String serial) {
		serials.add(serial);
	}

	public void NatStartCheckUUID(int type) {
		AllStreamParser server = new AllStreamParser(type);
		try {
			server.Connect(AllStreamParser.ServerAddress(AllStreamParser.SERVER), AllStreamParser.SERVER_PORT);
			Object[] r = server.Request("ONLINE", (Object) serials.toArray(new String[0]));
			if (r != null)
				Online = (String[]) r[1];
		} catch (IOException e) {
		}
		server.Stop();
	}
}
