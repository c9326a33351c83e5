/*
 * Sends the EAN to the verify path as soon as it is constructed and has the reply parsed into
 * Article objects, which are passed to the given user.
 */
package com.sytavan.kempf.serverinterface;

import com.sytavan.modules.serverinterface.JsonParser;
import com.sytavan.modules.serverinterface.ServerInterface;
import com.sytavan.modules.serverinterface.ServerInterfaceSupport;
import com.sytavan.modules.serverinterface.ServerInterfaceUser;

public class EanValidation<E> extends ServerInterface<E> implements JsonParser.JsonParserUser {

    public EanValidation(ServerInterfaceUser<E> user, String ean, ServerInterfaceSupport sis) {
        super(sis);
        send(user, "/verify/" + ean);
    }

    @Override
    public String getBaseClassName(){
        return "Article";
    }
}
