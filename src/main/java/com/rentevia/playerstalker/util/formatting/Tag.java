package com.rentevia.playerstalker.util.formatting;

import com.rentevia.plugin.PlayerStalker;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * A simple class for simple assignments or multiple values
 *
 */
public class Tag<K,V> {
	
	private V v;
	private K k;
	
	/**
	 * Tags two values - effectively map
	 * @param k the object
	 * @param v the value
	 */
	public Tag(K k,V v){
		this.v=v;
		this.k=k;
	}
	public Tag(){}
	
	/**
	 * Retrieves the value object that is bound to some <key>
	 * @return the value object
	 */
	public V getV() {
		return v;
	}
	/**
	 * Sets the value to some new object
	 * @param v the new value map
	 */
	public void setV(V v) {
		this.v = v;
	}
	/**
	 * Retrieve the map key object
	 * @return the key object
	 */
	public K getK() {
		return k;
	}
	/**
	 * Sets the key to some new object
	 * @param k the key to set to
	 */
	public void setK(K k) {
		this.k = k;
	}
	
	/**
	 * Three type variable container
	 *
	 * @param <K> the key type
	 * @param <V> the first value type
	 * @param <V1> the second value type
	 */
	public static class Three<K,V,V1> extends Tag<K,V>{
		/**
		 * Each subclass adds one field; toString picks it up by reflection with no further code.
		 */
		private V1 v1;
		public Three(K k,V v,V1 v1){
			super(k, v);
			this.v1=v1;
		}
		public Three(){}
		public V1 getV1() {
			return v1;
		}
		public void setV1(V1 v1) {
			this.v1 = v1;
		}
	}
	/**
	 * A four type variable container
	 * @param <K> the key type
	 * @param <V> the first value type
	 * @param <V1> the second value type
	 * @param <V2> is the third objet type
	 */
	public static class Four<K,V,V1,V2> extends Three<K,V,V1>{
		private V2 v2;
		public Four(K k,V v,V1 v1,V2 v2){
			super(k, v,v1);
			this.v2=v2;
		}
		public Four(){}
		public V2 getV2() {
			return v2;
		}
		public void setV2(V2 v2) {
			this.v2 = v2;
		}
	}
	public static class Five<K,V,V1,V2,V3> extends Four<K, V, V1, V2>{
		private V3 v3;
		public Five(K k,V v,V1 v1,V2 v2,V3 v3){
			super(k, v,v1, v2);
			this.v3=v3;
		}
		public Five(){}
		public V3 getV3() {
			return v3;
		}
		public void setV3(V3 v3) {
			this.v3 = v3;
		}
	}
	public static class Six<K,V,V1,V2,V3,V4> extends Five<K,V,V1,V2,V3>{
		private V4 v4;
		public Six(K k,V v,V1 v1,V2 v2,V3 v3,V4 v4){
			super(k, v,v1, v2,v3);
			this.v4=v4;
		}
		public Six(){}
		public V4 getV4() {
			return v4;
		}
		public void setV4(V4 v4) {
			this.v4 = v4;
		}
	}
	/**
	 * Collects the fields of the runtime class and each superclass up to Tag, then prints them
	 * reversed so base-class fields come before subclass fields.
	 */
	@Override
	public String toString(){
		try{
			StringBuilder string=new StringBuilder();
			ArrayList<String> list=new ArrayList<String>();
			Class<?> type=this.getClass();
			// walks up the subclasses until Tag, collecting every field
			while(true){
				for(Field field:type.getDeclaredFields()){
					field.setAccessible(true);
					// Renames for display, e.g. v2 becomes value2 and k becomes key.
					String value_name=field.getName().replace("v","value").replace("k","key");
					Object var_value=field.get(this);
					// Strings are quoted so an empty string still shows as "".
					if(var_value instanceof String){var_value="\""+var_value+"\"";}
					list.add(value_name+"="+var_value+",");
				}
				// Matches by simple name, so the loop ends once Tag itself has been read.
				if(type.getSimpleName().equals("Tag")){break;}
				type=type.getSuperclass();
			}
			for(int i=list.size()-1;i>=0;i--){
				string.append(list.get(i));
			}
			// Drops the trailing comma; Tag always declares two fields, so the builder is never
			// empty here.
			return this.getClass().getSimpleName()+"{"+string.substring(0, string.length()-1)+"}";
		}catch(Exception e){
			// Any reflection failure is passed to the exception manager, and "" is returned.
			PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(e);
		}
		return "";
	}
}
