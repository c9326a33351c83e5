/*
 * Fetches geographic data for the plz string: the constructor sends the geoDataForPlz path with
 * plz appended, and the reply is handed to the given user.
 */
package com.sytavan.kempf.serverinterface;

import com.sytavan.modules.serverinterface.JsonParser;
import com.sytavan.modules.serverinterface.ServerInterface;
import com.sytavan.modules.serverinterface.ServerInterfaceSupport;
import com.sytavan.modules.serverinterface.ServerInterfaceUser;

public class GeoDataForPLZ<E> extends ServerInterface<E> implements JsonParser.JsonParserUser {

    public GeoDataForPLZ(ServerInterfaceUser<E> user, String plz, ServerInterfaceSupport sis) {
        super(sis);

        String url = "/geoDataForPlz/" + plz;
        send(user, url); 
    }

    @Override
    public String getBaseClassName(){
        // The parser maps each result onto the GeoData class.
        return "GeoData";        
    }
}
