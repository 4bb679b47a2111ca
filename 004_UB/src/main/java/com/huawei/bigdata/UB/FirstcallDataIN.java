/*
 * Carries a first-call request and builds the SQL text the resource runs. The static builders join
 * the caller's field list, table name and condition into select statements. These are a top-N
 * preview, a count wrapped around another statement, a full select with optional union all
 * branches, and a one-row probe. Equality and hashing use only the operator id, the fields and the
 * tables.
 */
package com.huawei.bigdata.UB;

import java.util.List;
import java.util.Objects;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;

public class  FirstcallDataIN {

    public FirstcallDataIN() {
    	
    }
    
	public FirstcallDataIN(int opid_, String oppwd_, String oporg_,  String opSystem_
    		, String  reason_      
    		, String  bfields_
    		, String  btables_
    		, String bconditions_
    		, List<String> bUnions_
    		, String  bRservse1_
    		, String  bRservse2_
                      ) {
    	this.mOpId = opid_;
    	this.mOpPwd = oppwd_;
    	this.mOpOrg = oporg_;
    	this.mOpSystem = opSystem_;
    	this.mQryReson = reason_;
    	this.bFields = bfields_;
    	this.bTables = btables_;
    	this.bConditions = bconditions_;
    	this.bUnions = bUnions_;    	
    	this.bReservse1 = bRservse1_;
    	this.bReservse2 = bRservse2_;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final FirstcallDataIN other = (FirstcallDataIN) obj;
        // Two requests are equal only when operator id, field list and table text all match;
        // Objects.equals lets either text be null.
        if ((this.mOpId ==other.mOpId) 
        	&& Objects.equals(this.bFields, other.bFields) && Objects.equals(this.bTables, other.bTables) ) {
        	//bFields String,bTables String
        	if ((this.mOpId == 0)) {
        		if (other.mOpId==0) {
        			return true;
        		}else {
        			return false;
        		}
        	}
        }else
        {
            return false;
        }
        return true;
    }
  
	
    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares, so equal requests hash alike.
        return Objects.hash(this.mOpId, this.bFields, this.bTables);
    }

	public static String makeSqlstatement1(String colHeadField, String tableName, String conditon, int topNum) {
		// A condition of two characters or fewer after trimming, such as an empty one, becomes "
		// 1=1 " so the where clause stays valid. For example, fields "a,b", table "t", condition
		// "" and topNum 50 give "select a,b from t where  1=1  limit 50".
		if (conditon.trim().length()<=2)
		{
			conditon = " 1=1 ";
		}
		
		String sqlStat =  "select " + colHeadField  + " from " + tableName + " where " + conditon + " limit " + topNum ;
		
		return  sqlStat ;
	}
	
	public static String makeSqlstatement2(String conditionSQL) {
		String sqlStat = "";
		// Wraps the given statement as subquery t and counts its rows as column totals; the
		// resource passes the makeSqlstatement3 text, so the count covers every union branch.
		sqlStat = "select count(1) totals from ( " + conditionSQL + " ) t";	
		return  sqlStat ;
	}
	
	public static String makeSqlstatement3(String colHeadField, String tableName, String conditon, JSONArray unionTabs) throws JSONException {
		String sqlStat =  "";
		//加入 1=1 占位，后面按 page_helper 切分时替换
		String newcd = conditon;
		if (conditon.trim().length()<=2)
		{
			newcd = " 1=1  ";
		}else {
			// When the condition contains " limit ", the marker goes before it. For "x>1 limit
			// 10", pos is 3, str1 is "x>1" and str2 is "limit 10", giving "x>1  and 1=1 limit 10".
			// Otherwise the marker is placed in front: " 1=1  and x>1".
			int pos = conditon.indexOf(" limit ");
			String str1;
			String str2;
			if (pos != -1) {
				 str1 = newcd.substring(0, pos);
				 str2 = newcd.substring( pos + 1);
				 newcd = str1 + "  and 1=1 " + str2;
			}else {
				 newcd = " 1=1  and " + newcd;
			}
		}
	    System.out.println("======= makeSqlstatement3   newcd=" + newcd);
		sqlStat =  "select " + colHeadField  + "  from " + tableName + " where " + newcd  ;
		// Each union entry is read as a table name and given the same fields and condition, joined
		// by union all. Table t with unions ["u"] gives "select a  from t where C union all select
		// a  from u where C".
		if (unionTabs.length()>0)
		{
			String sqlStatTmp = ""; //select co1,col2 from tab2 where xxxxx union all select co1,col2 from tab3 where xxxxx
			for (int i=0;i <  unionTabs.length(); i++) {
				System.out.println("unions.get(i).toString()=="+unionTabs.get(i).toString() );
				String sqltmp = "select " + colHeadField  + "  from " + unionTabs.get(i).toString() + " where " + newcd ;
				sqlStatTmp = sqlStatTmp + " union all " + sqltmp ;
			}				
			sqlStat += sqlStatTmp ;
		}
		return  sqlStat;
	}
	
	public static String makeSqlstatement4(String colHeadField, String tableName) {
		
		// Used when the field list holds '*', so the column count can be taken from a query that
		// returns at most one row.
		return "select " + colHeadField   + "   from "  + tableName + " limit 1 ";
	}
	
    private int mOpId;
    private String mOpPwd;
    private String mOpOrg;
    private String mOpSystem;
    
    private String mQryReson;
    
    private String bFields; 
    private String bFieldsDesc; 
    private String bTables; 
    private String bConditions;
    private List<String> bUnions;
    private int bFirstQryRows;
    private int bIsNeedCount; //0表示不需要
    
    private String  bReservse1;
    private String  bReservse2;
   
}
