/*
 * Looks up Market branches for an article inside a rectangle: the constructor posts the EAN and
 * two corner points to /lookup, and the reply is parsed into Market objects for the given user.
 */
package com.sytavan.kempf.serverinterface;

import com.sytavan.modules.serverinterface.JsonParser;
import com.sytavan.modules.serverinterface.ServerInterface;
import com.sytavan.modules.serverinterface.ServerInterfaceSupport;
import com.sytavan.modules.serverinterface.ServerInterfaceUser;

import java.util.ArrayList;

public class BranchesByLocation<E> extends ServerInterface<E> implements JsonParser.JsonParserUser {

    public BranchesByLocation(ServerInterfaceUser<E> user, String ean, String[] coords, ServerInterfaceSupport sis) {
        super(sis);
        
        // The post data is a flat list of alternating key and value, for example x1, coords[0],
        // y1, coords[1]. coords must hold at least four entries in the order x1, y1, x2, y2, or an
        // ArrayIndexOutOfBoundsException is thrown.
        ArrayList<String> data = new ArrayList<String>();
        data.add("x1");
        data.add(coords[0]);
        data.add("y1");
        data.add(coords[1]);
        data.add("x2");
        data.add(coords[2]);
        data.add("y2");
        data.add(coords[3]);
        data.add("ean");
        data.add(ean);
        
        sendPost(user, "/lookup", data);
    }

    @Override
    public String getBaseClassName(){
        return "Market";        
    }
}
