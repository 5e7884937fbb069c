/*
 * Holds bank-card account data parsed with Gson. It has account counts, balance and password state
 * as plain fields, and userBinkList, a list of UserBinkListBean card records. Both classes offer
 * the same four static parsers. They read either the whole string or the JSON text under one key
 * of an outer object, as one object or as a list. Each card also carries ischoose, a selection
 * flag that Gson fills only if the JSON has an ischoose key.
 */
package com.cytatec.youfu.module.entry;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Neither this class nor UserBinkListBean implements Serializable, so Java serialization of an
 * instance throws NotSerializableException.
 */
public class BankCat  {
	/**
	 * cashCount			
accountList			
isPassword			
idApprovStatus			
bankCount			
balance			
passwdErrorCount			
totalCount			
realName			
uBalance			
operateStatus			
triggerType			
totalPage			
userBinkList			
	 */
	private String cashCount;
	private String accountList;
	private String isPassword;
	private String idApprovStatus;
	/**
	 * bankCount is an int here: it reads 0 when absent, and a non-numeric JSON value makes Gson
	 * throw JsonSyntaxException, while the neighbouring counts stay strings.
	 */
	private int bankCount;
	private String balance;
	private String passwdErrorCount;
	private String totalCount;
	private String realName;
	private String uBalance;
	private String operateStatus;
	private String triggerType;
	private String totalPage;
	/**
	 * Gson builds this as a list of UserBinkListBean from the JSON array under userBinkList; with
	 * no such key it stays null.
	 */
	private List<UserBinkListBean> userBinkList;

    /**
     * Null or empty input yields null; malformed JSON throws Gson's unchecked JsonSyntaxException,
     * not caught here.
     */
    public static BankCat objectFromData(String str) {

        return new Gson().fromJson(str, BankCat.class);
    }

    /**
     * For {"data":{"bankCount":2}} and key "data", getString returns the nested object's JSON text
     * and Gson gives a BankCat with bankCount 2. A missing key or non-object str is printed and
     * returns null.
     */
    public static BankCat objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), BankCat.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The TypeToken passes ArrayList<BankCat> to Gson at runtime, so elements become BankCat
     * rather than maps.
     */
    public static List<BankCat> arrayBankCatFromData(String str) {

        Type listType = new TypeToken<ArrayList<BankCat>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * On a JSONException this returns an empty ArrayList rather than null.
     */
    public static List<BankCat> arrayBankCatFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<BankCat>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

	public String getCashCount() {
		return cashCount;
	}

	public void setCashCount(String cashCount) {
		this.cashCount = cashCount;
	}

	public String getAccountList() {
		return accountList;
	}

	public void setAccountList(String accountList) {
		this.accountList = accountList;
	}

	public String getIsPassword() {
		return isPassword;
	}

	public void setIsPassword(String isPassword) {
		this.isPassword = isPassword;
	}

	public String getIdApprovStatus() {
		return idApprovStatus;
	}

	public void setIdApprovStatus(String idApprovStatus) {
		this.idApprovStatus = idApprovStatus;
	}

	public int getBankCount() {
		return bankCount;
	}

	public void setBankCount(int bankCount) {
		this.bankCount = bankCount;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getPasswdErrorCount() {
		return passwdErrorCount;
	}

	public void setPasswdErrorCount(String passwdErrorCount) {
		this.passwdErrorCount = passwdErrorCount;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getUBalance() {
		return uBalance;
	}

	public void setUBalance(String uBalance) {
		this.uBalance = uBalance;
	}

	public String getOperateStatus() {
		return operateStatus;
	}

	public void setOperateStatus(String operateStatus) {
		this.operateStatus = operateStatus;
	}

	public String getTriggerType() {
		return triggerType;
	}

	public void setTriggerType(String triggerType) {
		this.triggerType = triggerType;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public List<UserBinkListBean> getUserBinkList() {
		return userBinkList;
	}

	public void setUserBinkList(List<UserBinkListBean> userBinkList) {
		this.userBinkList = userBinkList;
	}

	public static class UserBinkListBean {

        /**
         * id			
userId			
bankCode			
cardholder			
bankName			
bankNo			
operator			
createDate			
userMobile			
password			
status			
certificateNo			
cashAmount			
         */
        private String id;
        private String userId;
        private String bankCode;
        private String cardholder;
        private String bankName;
        /**
         * Gson fills bankLogo from a bankLogo JSON key; matching is by field name alone, whatever
         * the field list above says.
         */
        private String bankLogo;
        private String bankNo;
        private String operator;
        private String createDate;
        private String userMobile;
        private String password;
        private String status;
        private String certificateNo;
        private String cashAmount;
        /**
         * Starts false for each parsed card unless the JSON has an ischoose key; the setter marks
         * a card as chosen on the object itself, so the flag lasts only as long as that instance.
         */
        private boolean ischoose;//是否已选
        
        
        /**
         * Same whole-string parse as BankCat.objectFromData, yielding null for null or empty
         * input.
         */
        public static UserBinkListBean objectFromData(String str) {

            return new Gson().fromJson(str, UserBinkListBean.class);
        }

        /**
         * Returns null after printing the JSONException when the key is missing or str is not a
         * JSON object.
         */
        public static UserBinkListBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), UserBinkListBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static List<UserBinkListBean> arrayUserBinkListBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<UserBinkListBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * Returns an empty ArrayList, not null, on a JSONException.
         */
        public static List<UserBinkListBean> arrayUserBinkListBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<UserBinkListBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<>();
        }

		public boolean isIschoose() {
			return ischoose;
		}

		public void setIschoose(boolean ischoose) {
			this.ischoose = ischoose;
		}

		public String getBankCode() {
			return bankCode;
		}

		public void setBankCode(String bankCode) {
			this.bankCode = bankCode;
		}

		public String getBankLogo() {
			return bankLogo;
		}

		public void setBankLogo(String bankLogo) {
			this.bankLogo = bankLogo;
		}

		public String getBankName() {
			return bankName;
		}

		public void setBankName(String bankName) {
			this.bankName = bankName;
		}

		public String getBankNo() {
			return bankNo;
		}

		public void setBankNo(String bankNo) {
			this.bankNo = bankNo;
		}

		public String getCardholder() {
			return cardholder;
		}

		public void setCardholder(String cardholder) {
			this.cardholder = cardholder;
		}

		public String getCashAmount() {
			return cashAmount;
		}

		public void setCashAmount(String cashAmount) {
			this.cashAmount = cashAmount;
		}

		public String getCertificateNo() {
			return certificateNo;
		}

		public void setCertificateNo(String certificateNo) {
			this.certificateNo = certificateNo;
		}

		public String getCreateDate() {
			return createDate;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getOperator() {
			return operator;
		}

		public void setOperator(String operator) {
			this.operator = operator;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getUserMobile() {
			return userMobile;
		}

		public void setUserMobile(String userMobile) {
			this.userMobile = userMobile;
		}
        
    }
}
