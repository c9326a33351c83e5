/*
 * Requests the details of one branch as soon as it is constructed, by sending the branchDetails
 * path with iln appended; the reply is parsed into Market objects and delivered to the given user.
 */
package com.sytavan.kempf.serverinterface;

import com.sytavan.modules.serverinterface.JsonParser;
import com.sytavan.modules.serverinterface.ServerInterface;
import com.sytavan.modules.serverinterface.ServerInterfaceSupport;
import com.sytavan.modules.serverinterface.ServerInterfaceUser;

public class BranchDetails<E> extends ServerInterface<E> implements JsonParser.JsonParserUser {

    public BranchDetails(ServerInterfaceUser<E> user, String iln, ServerInterfaceSupport sis) {
        super(sis);

        String url = "/branchDetails/" + iln;
        send(user, url); 
    }
    
    @Override
    public String getBaseClassName(){
        return "Market";        
    }
}
