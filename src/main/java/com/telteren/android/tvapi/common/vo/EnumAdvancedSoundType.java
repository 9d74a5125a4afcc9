package com.telteren.android.tvapi.common.vo;

/**
 * E_NONE stays last at ordinal 15, after the two reserve constants. A kind inserted anywhere
 * before it shifts E_NONE's ordinal.
 */
public enum EnumAdvancedSoundType
{
    E_DOLBY_PL2VDS                  , // Dolby Pro Logic II Virtual Dolby Surround
                
    E_DOLBY_PL2VDPK                 , // Dolby Pro Logic II Virtual Dolby Pro-Logic II

    E_BBE                           ,  
    
    E_SRS_TSXT                      ,// SRS TruSurr XT  
    
    E_SRS_TSHD                      , // SRS TSHD      

    E_SRS_THEATERSOUND              , // SRS THEATERSOUND      

    E_DTS_ULTRATV                   ,
    
    E_AUDYSSEY                      ,
    
    E_SUPER_VOICE                   ,

    E_DBX                           ,
    
    E_SRS_PURESOUND                 ,
    
    E_SRS_THEATERSOUND3D            , // SRS THEATERSOUND3D

    E_DOLBY_DAP                     , //Dolby Audio Processing

    E_RESERVE5                      ,
    
    E_RESERVE6                      ,
    
    E_NONE; //No Advanced Sound
};
