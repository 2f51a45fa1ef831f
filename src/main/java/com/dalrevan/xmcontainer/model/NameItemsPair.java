package com.dalrevan.xmcontainer.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 带 名字 和 目录的对子
 * 
 * 可用于去取数据等
 */
public class NameItemsPair<Item extends Serializable>  implements Serializable{
    String name;
    Object value;
    Boolean selected;
    ArrayList<Item> items;

    /**
     * 根据 name 在 items list 搜索相应的 item
     * @param name
     * @return item
     */
    public Item getItem(String name){
        if(items!=null && items.size()>0){
            for(Item item:items){
                // Matches on toString(); for nested pairs that is their name. Null entries are
                // skipped and the first match wins.
                if(item!=null && TextUtils.equals(item.toString(), name)){
					return item;
                }
            }
        }
        return null;
    }
    /**
     * 根据 value 在 items list 搜索相应的 item
     * 使用 equals 判断是否相等
     * @param value
     * @return item
     */
    public Item getItem(Object value){
        if(items!=null && items.size()>0){
            for(Item item:items){
                // Uses the item's equals; for NameItemsPair items that compares name and value
                // only.
                if(item!=null && item.equals(value)){
					return item;
                }
            }
        }
        return null;
    }


    /**
     * 删除所有其他 item ，除了搜索到的第一个
     * @param value
     * @return 删除所有其他 item ，返回除了搜索到的第一个 item
     */
    public Item removeExceptItem(Object value){
        Item selectItem = null;
        if(items!=null && items.size()>0){
			// Removes through the iterator, so an item equal to the kept one is removed in its own
			// place and the kept item stays.
			for(Iterator<Item> iterator = items.iterator(); iterator.hasNext();){
				Item item = iterator.next();
				if(selectItem==null && item!=null && item.equals(value)){
                    selectItem = item;
				}else{
                    iterator.remove();
				}
            }
        }
        return selectItem;
    }
    /**
     * 删除所有其他 item ，除了搜索到的第一个
     * @param name
     * @return 删除所有其他 item ，返回除了搜索到的第一个 item
     */
    public Item removeExceptItem(String name){
        Item selectItem = null;
        if(items!=null && items.size()>0){
			for(Iterator<Item> iterator = items.iterator(); iterator.hasNext();){
				Item item = iterator.next();
				// Same as above, except the match is on toString().
				if(selectItem==null && item!=null && TextUtils.equals(item.toString(), name)){
                    selectItem = item;
				}else{
                    iterator.remove();
				}
            }
        }
        return selectItem;
    }

    public ArrayList<Item> getItems() {
        // Returns the live list, so changes made through it change this pair.
        return items;
    }
    public boolean hasItems(){
        return (items!=null && items.size()>0);
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public boolean isSelected() {
        // A null flag counts as not selected.
        return selected!=null && selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public String toString() {
        // Returns name, possibly null; getItem(String) and removeExceptItem(String) match against
        // this.
        return name;
    }

    public static <T extends Serializable> NameItemsPair<T> createFromList(T[] items){
        return createFromList(Arrays.asList(items));
    }

    public static <T extends Serializable> NameItemsPair<T> createFromList(List<T> itemList){
        NameItemsPair<T> result = new NameItemsPair<>();
        // Copied, so later changes to the source list do not reach this pair.
        result.items = new ArrayList<>(itemList);
        return result;
    }

    /**
     * 当这个 NameItemsPair 的 items 是由其他的 NameItemsPair 组成的
     * 可以使用该方法转化为 Map
     *
     * @param data
     * @return
     */
    public static Map toMap(NameItemsPair[] data){
        return toMap(Arrays.asList(data));
    }

    /**
     * 当这个 NameItemsPair 的 items 是由其他的 NameItemsPair 组成的
     * 可以使用该方法转化为 Map
     *
     * for example:
     * NameItemsPair<NameItemsPair<City>> country = new NameItemsPair<>();
     * country.setItems(....);
     * Map<NameItemsPair<String>, List<NameItemsPair<City>>> map = NameItemsPair.toMap(country.getItems());
     *
     * 模板没加好的话，建议 loop 出 items 一一处理；
     * 可以有效的 检查 items 的完整型
     * @param data
     * @return
     */
    public static Map toMap(List<? extends NameItemsPair> data){
        // LinkedHashMap keeps the input order. A pair without items maps to itself.
        Map result = new LinkedHashMap();
		for(NameItemsPair pair:data){
            ArrayList items = pair.getItems();
			if(items == null || items.size() <= 0){
				result.put(pair, pair);
				continue;
			}
			// Only the first item decides the branch; every other item is then treated the same
			// way.
			Object tmp = items.get(0);
			if(tmp instanceof NameItemsPair){
				result.put(pair, toMap(items));
			}else{
				result.put(pair, items);
			}
		}
		return result;
    }

    /**
     * 获取 已选中的数据的 value chain
     *
     * for example:
     * NameItemsPair<NameItemsPair<City>> country = new NameItemsPair<>();
     * country.setItems(....);
     * Object[] objs =  country.getSelectedObjectChain();
     *
     * 模板没加好的话，建议 loop 出 items 一一处理；
     * 可以有效的 检查 items 的完整型
     * @return
     */
    public Object[] getSelectedObjectChain(){
        return getSelectedObjectChain(getItems());
    }
    /**
     * 获取 已选中的数据的 value chain
     *
     * for example:
     * NameItemsPair<NameItemsPair<City>> country = new NameItemsPair<>();
     * country.setItems(....);
     * Object[] objs =  country.getSelectedObjectChain(country.getItems());
     *
     * 模板没加好的话，建议 loop 出 items 一一处理；
     * 可以有效的 检查 items 的完整型
     * @param data
     * @return
     */
    public static Object[] getSelectedObjectChain(List data){
        ArrayList<Object> result = new ArrayList<>();
        // Returns null when nothing is selected. If province P holds selected city C, the result
        // is [P, C].
        if(getSelectedObjectChain(result, data)) return result.toArray();
        return null;
    }

    private static boolean getSelectedObjectChain(ArrayList<Object> result, List data){
        if(data==null) return false;
        for(Object obj:data){
            if(obj instanceof NameItemsPair){
                NameItemsPair pair = (NameItemsPair) obj;
                // Depth-first: the first selected pair ends the search without looking below it.
                // Entries that are not pairs are skipped.
                if(pair.isSelected()) {
                    result.add(pair);
                    return true;
                }
                if(getSelectedObjectChain(result, pair.getItems())){
                    // Parents are prepended on the way back up, so the chain runs from the
                    // outermost pair to the selected one.
                    result.add(0, pair);//addFirst
                    return true;//finish search stop loop
                }
            }
        }
        return false;
    }


	public void setItems(Item[] items){
		// Copied into an ArrayList because Arrays.asList is fixed-size and removeExceptItem
		// removes from items.
		this.items = new ArrayList<>(Arrays.asList(items));
	}
	public void setItems(List<Item> items){
		this.items = new ArrayList<>(items);
	}

	@Override
	public boolean equals(Object o) {
		// Pairs are equal when name and value match; items and selected are ignored. Any other
		// type is compared by identity.
		if (o instanceof NameItemsPair) {
			return equals((NameItemsPair) o);
		} else {
			return super.equals(o);
		}
	}

	/**
	 * @see #equals(Object)
	 */
	public boolean equals(NameItemsPair pair) {
		if (pair == null) {
			return false;
		}

		boolean nameEquals = TextUtils.equals(this.name, pair.name);
		boolean valueEquals = (this.value == null ? pair.value == null : this.value.equals(pair.value));

		return nameEquals && valueEquals;
	}

	@Override
	public int hashCode() {
		// Built from name and value, as equals is, so equal pairs find each other in maps and sets.
		return Objects.hash(name, value);
	}
}
