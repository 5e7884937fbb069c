/*
 * Maps backend codes to drawables and display text, and formats money amounts; every method is
 * static and stateless, so they can be called in any order. A string type code picks a trading
 * icon, and a bank code picks either a logo from one of two drawable sets or a Chinese bank name.
 * The three bank methods match the same thirteen codes, exactly and case-sensitively. getMoneyStr
 * reads its input in hundredths, while getMoney formats its value as given.
 */
package com.cytatec.youfu.common.utils;

import com.cytatec.youfu.R;

import java.text.DecimalFormat;

public class MoneyUtil  {

    public static int gettriggerImage(String trade_type){
        int trigger_type=0;
        // A null or non-numeric code lands in the catch and becomes 0, so "abc" gets the same icon
        // as "0".
        try {
            trigger_type=Integer.parseInt(trade_type);
        }catch (Exception e){
            e.printStackTrace();
            trigger_type=0;
        }
        // Code 0, code 7 and any unlisted code keep this default; for example, "17" picks
        // trading_consumption instead.
        int i=R.mipmap.trading_all;

        switch (trigger_type){
            case 0:
                //全部
                break;
            case 1:
                //收益
                i=R.mipmap.trading_earning;
                break;
            case 17:
                //消费
                i=R.mipmap.trading_consumption;
                break;
            case 3:
                //提现
                i=R.mipmap.trading_withdrawal;
                break;
            case 16:
                //充值
                i=R.mipmap.trading_recharge;
                break;
            case 7:
                break;
            case 13:
                //退款
                i=R.mipmap.trading_refund;
                break;
        }

        return i;

    }
    //银行logo
    public static int getBankImage86(String bank_type){

        // Null and unknown codes get the same drawable as "BOCB2C", so the result cannot tell
        // those cases apart.
        int i=R.mipmap.bank_logo_86_bocb2c;

        if (bank_type != null && bank_type.equals("ABC")){
            i=R.mipmap.bank_logo_86_abc;
         }else  if (bank_type != null && bank_type.equals("BOCB2C")){
            i=R.mipmap.bank_logo_86_bocb2c;
         }else   if (bank_type != null && bank_type.equals("CMB")){
            i=R.mipmap.bank_logo_86_cmb;
         }else   if (bank_type != null && bank_type.equals("ICBCB2C")){
            i=R.mipmap.bank_logo_86_icbcb2c;
         }else   if (bank_type != null && bank_type.equals("SPDB")){
            i=R.mipmap.bank_logo_86_spdb;
         }else   if (bank_type != null && bank_type.equals("COMM")){
            i=R.mipmap.bank_logo_86_comm;
         }else   if (bank_type != null && bank_type.equals("CIB")){
            i=R.mipmap.bank_logo_86_cib;
         }else   if (bank_type != null && bank_type.equals("CCB")){
            i=R.mipmap.bank_logo_86_ccb;
         }else   if (bank_type != null && bank_type.equals("CITIC")){
            i=R.mipmap.bank_logo_86_citic;
         }else   if (bank_type != null && bank_type.equals("CMBC")){
            i=R.mipmap.bank_logo_86_cmbc;
         }else   if (bank_type != null && bank_type.equals("PSBC")){
            i=R.mipmap.bank_logo_86_psbc;
         }else   if (bank_type != null && bank_type.equals("ZFB")){
            i=R.mipmap.bank_logo_86_zfb;
         }else   if (bank_type != null && bank_type.equals("CEB")){
            i=R.mipmap.bank_logo_86_ceb;
        }

        return i;
    }

    //银行logo
    public static int getBankImage(String bank_type){
           int i=R.mipmap.bank_logo_bocb2c;

          if (bank_type != null && bank_type.equals("ABC")){
               i=R.mipmap.bank_logo_abc;
            }else  if (bank_type != null && bank_type.equals("BOCB2C")){
               i=R.mipmap.bank_logo_bocb2c;
            }else   if (bank_type != null && bank_type.equals("CMB")){
               i=R.mipmap.bank_logo_cmb;
            }else   if (bank_type != null && bank_type.equals("ICBCB2C")){
               i=R.mipmap.bank_logo_icbcb2c;
            }else   if (bank_type != null && bank_type.equals("SPDB")){
               i=R.mipmap.bank_logo_spdb;
            }else   if (bank_type != null && bank_type.equals("COMM")){
               i=R.mipmap.bank_logo_comm;
            }else   if (bank_type != null && bank_type.equals("CIB")){
               i=R.mipmap.bank_logo_cib;
            }else   if (bank_type != null && bank_type.equals("CCB")){
               i=R.mipmap.bank_logo_ccb;
            }else   if (bank_type != null && bank_type.equals("CITIC")){
               i=R.mipmap.bank_logo_citic;
            }else   if (bank_type != null && bank_type.equals("CMBC")){
               i=R.mipmap.bank_logo_cmbc;
            }else   if (bank_type != null && bank_type.equals("PSBC")){
               i=R.mipmap.bank_logo_psbc;
            }else   if (bank_type != null && bank_type.equals("ZFB")){
               i=R.mipmap.bank_logo_zfb;
            }else   if (bank_type != null && bank_type.equals("CEB")){
               i=R.mipmap.bank_logo_ceb;
            }

           return i;
    }

    /**
     * Unlike the logo methods, a null or unknown code yields an empty string rather than a default
     * bank.
     */
    public static String getBankName(String bank_type){
        return   bank_type != null && bank_type.equals("ABC") ? "中国农业银行":
        bank_type != null && bank_type.equals("BOCB2C")?"中国银行":
        bank_type != null && bank_type.equals("CMB")?"招商银行":
        bank_type != null && bank_type.equals("ICBCB2C")?"中国工商银行":
        bank_type != null && bank_type.equals("SPDB")?"上海浦东发展银行":
        bank_type != null && bank_type.equals("COMM")?"交通银行":
        bank_type != null && bank_type.equals("CIB")?"兴业银行":
        bank_type != null && bank_type.equals("CCB")?"中国建设银行":
        bank_type != null && bank_type.equals("CITIC")?"中信银行":
        bank_type != null && bank_type.equals("CMBC")?"中国民生银行":
        bank_type != null && bank_type.equals("PSBC")?"中国邮政储蓄银行":
        bank_type != null && bank_type.equals("ZFB")?"支付宝":
        bank_type != null && bank_type.equals("CEB")?"光大银行":
                            "";
    }

    /**
     * Reads the amount in hundredths: "123456" is divided by 100 to give 1234.56, which prints as
     * "1,234.56".
     */
    public static String getMoneyStr(String money){
        String moneystr="0.00";

        // Null or empty input returns "0.00"; any other non-numeric text makes Double.parseDouble
        // throw NumberFormatException to the caller.
        if(null!=money&& !money.equals("")){
            double moneyParse= Double.parseDouble(money)/100;

            // Groups the integer part by three and always keeps two decimals, so "5" becomes 0.05
            // and prints "0.05".
            DecimalFormat df = new DecimalFormat("##,##0.00");
            // Zero and negative amounts are clamped to 0, so "-500" prints "0.00".
            moneystr=df.format(moneyParse>0?moneyParse:0);


        }


        return moneystr;
    }
    /**
     * Formats the value as given, with no division by 100, unlike getMoneyStr.
     */
    public static String getMoney(double money){
        String moneystr="0.00";

            // One integer digit is required, so 0.5 prints "0.50", while 1234.5 prints
            // "1,234.50".
            DecimalFormat df = new DecimalFormat("#,##0.00");
            // Values not above zero, including NaN, skip formatting and return "0.00".
            moneystr=money>0?df.format(money):moneystr;

        return moneystr;
    }
}
