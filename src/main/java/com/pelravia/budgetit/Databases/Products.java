package com.pelravia.budgetit.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelravia.budgetit.Objects.NameValueSpinner;

import java.util.ArrayList;

/**
 * Helper for the Products table in the shared BudgetIT file. The table comes from getCreate, not
 * onCreate.
 */
public class Products extends SQLiteOpenHelper {
	//information for the Products table
	private static final String DATABASE_NAME = "BudgetIT";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_DECLARATION = "Products";
	//general fields
	private static final String KEY_ID				= "pid",
								KEY_Name			= "pname",
								KEY_Desc			= "pdesc",
								KEY_Cost 			= "pcost";

	private SQLiteDatabase db;
	Context con;
	
	public Products(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		con = context;
	}
	
	/**
	 * This will add a new product to the DB
	 * @param name - name of item 
	 * @param desc - description of item
	 * @param Cost -the cost of the product
	 */
	public void addProduct(String name, String desc, double Cost) {
		//get the database into writable option
		db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_Name, name);
		values.put(KEY_Desc, desc);
		// Cost is stored as given. getCost reports zero or negative costs as -1.
		values.put(KEY_Cost, Cost);
		//adds values to fields on the DB
		db.insert(TABLE_DECLARATION, null, values);
		
	}
	/**
	 * This will edit a product based on the id
	 * @param id
	 * @param name
	 * @param desc
	 * @param Cost
	 */
	public void editProduct(int id, String name, String desc, double Cost) {
		//get the database into writable option
		db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_Name, name);
		values.put(KEY_Desc, desc);
		values.put(KEY_Cost, Cost);
		//adds values to fields on the DB
		db.update(TABLE_DECLARATION, values, 
				String.format("%s=%d", KEY_ID, id), null);
		//also update the name on any spendings which has this product
		Outgoing bsp = new Outgoing(con);
		// Renaming a product also rewrites the description of every spend linked to it, as "name -
		// desc".
		bsp.UpdateProductName(id, name, desc);
	}
	
	/**
	 * This will return the whole list of named values
	 * @return
	 */
	public ArrayList<NameValueSpinner> getProducts(){
		//open the DB for writing
		db = getWritableDatabase();
		ArrayList<NameValueSpinner> List = new ArrayList<NameValueSpinner>();
		String SQL_SELECT = String.format("SELECT * FROM %s", TABLE_DECLARATION);
		Cursor cursor = db.rawQuery(SQL_SELECT, null);
		if (cursor.moveToFirst()) {
			do{
				// Positions follow getCreate: 0 pid, 1 pname, 2 pdesc, 3 pcost.
				List.add(new NameValueSpinner(cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getDouble(3)));
			} while (cursor.moveToNext());
		}
		//closing for the next adds
		cursor.close();
		return List;
	}
	/**
	 * Try and get the true product cost
	 * @param i
	 * @return -1 if cost is set to 0, otherwise value for return
	 */
	public double getCost(int i){
		//open the db for writing
		db = getWritableDatabase();
		// An unknown id returns 0.0 and a stored cost of 0 or below returns -1.0. A cost of 4.5
		// returns 4.5.
		double value = 0.0;
		String SQL_SELECT = String.format("SELECT %s FROM %s WHERE %s=%d", KEY_Cost, TABLE_DECLARATION, KEY_ID, i);
		Cursor cursor = db.rawQuery(SQL_SELECT, null);
        if (cursor.moveToFirst()) {
        	//check value is bigger than 0, if so, then return the value, otherwise return -1.
        	if(cursor.getDouble(0) > 0.0){value = cursor.getDouble(0);} else value = -1.0;
        }
        cursor.close();
		return value;
	}
	/**
	 * Try and get the product name
	 * @param i
	 * @return "missing" if not found or the name is empty, otherwise the name
	 */
	public String getName(int i){
		//open the db for writing
		db = getWritableDatabase();
		// Stays "missing" when no product has this id or its name is empty.
		String name = "missing";
		String SQL_SELECT = String.format("SELECT %s FROM %s WHERE %s=%d", KEY_Name, TABLE_DECLARATION, KEY_ID, i);
		Cursor cursor = db.rawQuery(SQL_SELECT, null);
        if (cursor.moveToFirst()) {
        	//check name is not empty, if so, then return the name, otherwise keep "missing".
        	if(cursor.getString(0).compareTo("") != 0){name = cursor.getString(0);} 
        }
        cursor.close();
		return name;
	}
	/**
	 * This will check if the name exists already based on name and return true is yes.
	 * @param Name
	 * @return
	 */
	public boolean NameCheck(String Name){
        //open for writing
		db = getWritableDatabase();
		boolean nameExists = false;
		// The name is bound as an argument and matched exactly. SQLite's default = comparison is
		// case-sensitive.
		String SQL_SELECT = String.format("SELECT * FROM %s WHERE %s=?", TABLE_DECLARATION, KEY_Name);
		Cursor cursor = db.rawQuery(SQL_SELECT, new String[]{String.valueOf(Name)});
        if (cursor.moveToFirst()) {
        	nameExists = true;
        }
        cursor.close();
		return nameExists;
	}
	/**
	 * This will Delete a product set
	 * @param id
	 */
	public void DeleteProduct(int id){
		//open writable database!
		db = getWritableDatabase();
		//Delete the product
		db.delete(TABLE_DECLARATION, String.format("%s=%d", KEY_ID, id) , null);
		//remove the product from spends too
		Outgoing bsp = new Outgoing(con);
		// Spends that used this product keep their rows and description, losing only the product
		// link.
		bsp.RemoveProductFromSpend(id);
	}
	

	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	/**
	 * This will return the DB create, as an easy way to do compare
	 * @return
	 */
	public String getCreate(){
		return String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT,%s TEXT,%s TEXT,%s REAL)", 
				TABLE_DECLARATION, KEY_ID, KEY_Name, KEY_Desc, KEY_Cost);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DECLARATION);
        // Create tables again
        onCreate(db);
	}

}
