package com.sytavan.kempf.serverinterface;

import com.sytavan.kempf.App;
import com.sytavan.kempf.Ingredient;
import com.sytavan.kempf.IngredientDao;
import com.sytavan.modules.serverinterface.JsonParser;
import com.sytavan.modules.serverinterface.ServerInterface;
import com.sytavan.modules.serverinterface.ServerInterfaceSupport;
import com.sytavan.modules.serverinterface.ServerInterfaceUser;
import com.sytavan.modules.utils.Settings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Ingredient search via a separate API server
 */
public class GetIngredientsForEAN<E>
                extends ServerInterface<ArrayList<Ingredient>>
                implements JsonParser.JsonParserUser, ServerInterfaceUser<ArrayList<Ingredient>> {
    
    /**
     * The request registers itself as user, so results can be stored before they are handed on.
     * The caller is held weakly, so a pending request does not keep it alive.
     */
    private WeakReference<ServerInterfaceUser<ArrayList<Ingredient>>> weakUser;
    private long articleId;
    
    public GetIngredientsForEAN(ServerInterfaceUser<ArrayList<Ingredient>> user,
                                String ean,
                                ServerInterfaceSupport sis,
                                long articleId) {
    	super(sis);
    	weakUser = new WeakReference<ServerInterfaceUser<ArrayList<Ingredient>>>(user);
    	this.articleId = articleId;
    	
    	// Change base URL because it's a different server 
    	base_url = Settings.getString("MOESCHLE_API_URL_BASE");
    	
        String url = "/getIngredientsForEAN/" + ean;
        send(this, url);
    }

    @Override
    public String getBaseClassName(){
        return "Ingredient";        
    }
    
    /**
     * We pre-store returned ingredients in local DB and store the Article ID with the ingredients
     * to be able to return all the ingredients for an article and to be able to delete them once
     * an article is deleted from the app
     */
	@Override
	public boolean onTaskComplete(ArrayList<Ingredient> ingredients) {
		// Null or empty results skip the database write but are still passed on to the caller.
		if (ingredients != null && !ingredients.isEmpty()) {
			IngredientDao idao = App.getInstance().getIngredientDao();
			// assign correct article ID
			for (Ingredient i : ingredients)
				i.setArticleId(articleId);
			// Inserts all rows in one transaction.
			idao.insertInTx(ingredients);
		}

		ServerInterfaceUser<ArrayList<Ingredient>> u = weakUser.get();
		// Returns false when the caller has already been collected; the ingredients are stored
		// regardless.
		return (u != null ? u.onTaskComplete(ingredients) : false);
	}
}
