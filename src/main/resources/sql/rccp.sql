-- 粗能力评估结果表
CREATE TABLE IF NOT EXISTS t_rccp_allocation (
    fid BIGINT PRIMARY KEY,
    forgid BIGINT,
    fevaplan BIGINT,
    fbillno VARCHAR,
    fcreatetime TIMESTAMP,
    fevalstartdate DATE,
    frangetype VARCHAR,
    fcycle INT,
    fcreatorid BIGINT,
    freqallocatetype VARCHAR,
    freqpriority BIGINT,
    fconsiderdemandoffsetday BOOLEAN,
    fconsideralter BOOLEAN,
    fadjustdate BOOLEAN,
    fplandatafilter VARCHAR,
    fplandatafilter_tag VARCHAR,
    ftempadjustmentdata VARCHAR,
    ftempadjustmentdata_tag VARCHAR
);

CREATE TABLE IF NOT EXISTS t_rccp_allocation_detail (
    fid BIGINT,
    fentryid BIGINT PRIMARY KEY,
    forderbillno VARCHAR,
    forderbilllineseq INT,
    fordertype VARCHAR,
    fproducttype VARCHAR,
    fproductid BIGINT,
    fproductnumber VARCHAR,
    fproductname VARCHAR,
    foriginorderqty DECIMAL(23, 10),
    fproductunit VARCHAR,
    fplanstartdate TIMESTAMP,
    fplanenddate TIMESTAMP,
    fsplitno INT,
    forderqty DECIMAL(23, 10),
    forigindemanddate DATE,
    fresourcetype VARCHAR,
    fresnumber VARCHAR,
    fresname VARCHAR,
    fevaldate DATE,
    fbelongcycle INT,
    frescapacity_total DECIMAL(23, 10),
    frescapacity_useable DECIMAL(23, 10),
    forderwaitallocateqty DECIMAL(23, 10),
    forderwaitload DECIMAL(23, 10),
    fcurrentalloacateqty DECIMAL(23, 10),
    fcurrentallocateload DECIMAL(23, 10),
    fcurrentallocatecapacity DECIMAL(23, 10),
    faccumulateqty DECIMAL(23, 10),
    faccumulateload DECIMAL(23, 10),
    forderremainqty DECIMAL(23, 10),
    fremaincapacity DECIMAL(23, 10),
    fcapacitygap DECIMAL(23, 10),
    fiscapacitygap BOOLEAN,
    fdemandpriority INT,
    fcalorder INT,
    fiscontinuecal BOOLEAN,
    fexception VARCHAR,
    fexception_tag VARCHAR,
    fdemandcosttype VARCHAR,
    fisreplaceres BOOLEAN,
    frepalaceno VARCHAR,
    freplacepriority INT,
    fresourceid BIGINT
);

CREATE TABLE IF NOT EXISTS t_rccp_rescapdetail (
    fid BIGINT,
    fentryid BIGINT PRIMARY KEY,
    fsuporg BIGINT,
    fresourcetypex VARCHAR,
    fresnumberx VARCHAR,
    fresourceidx BIGINT,
    fevaldatex DATE,
    frescapacity_totalx DECIMAL(23, 10)
);

-- 评估方案配置：方案、注册模型、字段映射、工作日历
CREATE TABLE IF NOT EXISTS rccp_evalscheme (
    id BIGINT PRIMARY KEY,
    demandcostmodel_id BIGINT,
    supplycapacitymodel_id BIGINT,
    workcalendar_id BIGINT,
    stopexceptions VARCHAR
);

CREATE TABLE IF NOT EXISTS rccp_registermodel (
    id BIGINT PRIMARY KEY,
    relativemodel_id BIGINT,
    fieldmapping_id BIGINT
);

CREATE TABLE IF NOT EXISTS rccp_registermodel_entryentity (
    parent_id BIGINT,
    seq INT,
    datasource_id BIGINT
);

CREATE TABLE IF NOT EXISTS rccp_fieldmapping (
    id BIGINT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS rccp_fieldmapping_entryentity (
    parent_id BIGINT,
    seq INT,
    sourcekey VARCHAR,
    destkey VARCHAR
);

CREATE TABLE IF NOT EXISTS rccp_workcalendar (
    id BIGINT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS rccp_workcalendar_entryentity (
    parent_id BIGINT,
    seq INT,
    offdate DATE
);
