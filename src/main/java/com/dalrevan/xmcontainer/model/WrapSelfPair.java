/*
 * Tree of name/value pairs whose items are themselves WrapSelfPair nodes, matched through the
 * inherited name-and-value equals. Its methods search the tree, mark selection on one level or on
 * every leaf, follow first children down, and write nodes to JSON recursively.
 */
package com.dalrevan.xmcontainer.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class WrapSelfPair extends NameItemsPair<WrapSelfPair> implements Serializable {

    public boolean containDeep(NameItemsPair pair){
        if(equals(pair)) return true;
        if(items==null || items.size()==0) return false;
        for(WrapSelfPair pairItem:items){
            if(pairItem==null) continue;
            if(pairItem.containDeep(pair)) return true;
        }
        return false;
    }


    public void setItemSelectDeep(NameItemsPair pair){
        if(!hasItems()){
            if(equals(pair)) setSelected(true);
            return;
        }
        // Only leaves can end up selected: branch children are cleared and recursed into, and
        // leaves are selected when equal to pair and cleared otherwise.
        for(WrapSelfPair pairItem:items){
            if(pairItem.hasItems()){
                pairItem.setSelected(false);
                pairItem.setItemSelectDeep(pair);
            } else if(pairItem.equals(pair)) pairItem.setSelected(true);
            else pairItem.setSelected(false);
        }
    }

    public void setItemSelect(NameItemsPair pair){
        if(items == null) return;
        for(WrapSelfPair pairItem:items){
            if(pairItem!=null && pairItem.equals(pair)) pairItem.setSelected(true);
            else if(pairItem!=null) pairItem.setSelected(false);
        }
    }

    public NameItemsPair getDeepFirstChild(){
        WrapSelfPair pairItem = this;
        // Follows the first item at each level; a node without items returns itself.
        while(pairItem.hasItems()){
            pairItem = pairItem.getItems().get(0);
        }
        return pairItem;
    }

	public JSONObject toJSON() {
		JSONObject result = new JSONObject();
		try {
			result.put("name", name);
			result.put("value", value);
            // selected is written only when true; a null name or value leaves its key out, since
            // JSONObject.put removes the key for null.
            if(selected!=null && selected) result.put("selected", true);
			if(items != null){
				JSONArray itemsArray = new JSONArray();
                for(WrapSelfPair item:items){
                    itemsArray.put(item.toJSON());
                }
				result.put("items", itemsArray);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
